package fenralix.app.dicabook;

/**
 * One design of a sticker or card list: the thumbnail file (name-sticker backgrounds) or the
 * design file (photo cards, transparent cards, long stickers).
 */
public class StickerItem {

    public final int id;
    public String thumbName;
    public String fileName;

    public StickerItem(int id) {
        this.id = id;
    }
}
