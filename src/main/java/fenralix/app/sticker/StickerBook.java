package fenralix.app.sticker;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A sticker product: its type, saved id, pages and the stickers placed on it.
 */
public class StickerBook implements Serializable {

    public final int productType;
    public long id;
    public ArrayList<String> stickers = new ArrayList<>();
    private final ArrayList<StickerPage> pages = new ArrayList<>();

    public StickerBook(int productType) {
        this.productType = productType;
    }

    public ArrayList<StickerPage> getPages() {
        return pages;
    }
}
