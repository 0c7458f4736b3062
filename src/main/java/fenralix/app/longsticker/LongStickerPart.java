/*
 * A PageCell with a count of copies that starts at one.
 */
package fenralix.app.longsticker;

import model.PageCell;

/**
 * One part of a long sticker.
 */
public class LongStickerPart extends PageCell {
    public int quantity = 1;
}
