package fenralix.app.sticker;

/**
 * A sticker book page.
 */
public class StickerPage {
}
