package fenralix.app.sticker;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import fenralix.app.dicabook.DicaBookCell;
import fenralix.app.dicabook.DicaBookItem;

/**
 * A sticker book.
 */
public class StickerBook {
    public List<DicaBookCell> cells = new ArrayList<>();
    public int bookType;
    public String layout = "";
    public List<DicaBookItem> items = new ArrayList<>();
    public long id;
    public int productCode;
    public List<String> designCodes = new ArrayList<>();
    public List<DicaBookItem> pages = new ArrayList<>();


    public Vector<StickerPage> loadPages(Context context) {
        return getPages();
    }

    /** One page per sheet design in pages, each holding the book's photos. */
    public Vector<StickerPage> getPages() {
        Vector<StickerPage> list = new Vector<>();
        for (int i = 0; i < pages.size(); i++) {
            StickerPage page = new StickerPage();
            for (DicaBookCell cell : cells) {
                page.photos.add(cell.path);
            }
            list.add(page);
        }
        return list;
    }
}
