/*
 * Names the image file of one sheet part; empty by default.
 */
package fenralix.app.namesticker;

/**
 * One part of a name sticker sheet.
 */
public class NameStickerPart {
    public String fileName = "";
}
