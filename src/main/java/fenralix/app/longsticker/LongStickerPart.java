package fenralix.app.longsticker;

/**
 * One part of a long sticker.
 */
public class LongStickerPart {
    public int quantity = 1;
    /** The photo on it. */
    public String path = "";
}
