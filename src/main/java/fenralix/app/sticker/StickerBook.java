/*
 * Holds a sticker product's data and builds its editable pages on first request. getPages fills
 * the private stickerPages once, and later calls return the same Vector. Edits made through that
 * Vector stay in the book.
 */
package fenralix.app.sticker;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import fenralix.app.dicabook.DicaBookCell;
import fenralix.app.dicabook.DicaBookItem;

/**
 * A sticker product: its type, saved id, pages and the stickers placed on it, and the designs and
 * cells its upload reads.
 */
public class StickerBook implements Serializable {

    public int productType;
    public List<DicaBookCell> cells = new ArrayList<>();
    public int bookType;
    /**
     * An empty layout and empty lists by default, so a fresh book can be read without null checks.
     */
    public String layout = "";
    public List<DicaBookItem> items = new ArrayList<>();
    public long id;
    public int productCode;
    public List<String> designCodes = new ArrayList<>();
    public List<DicaBookItem> pages = new ArrayList<>();
    public ArrayList<String> stickers = new ArrayList<>();
    /** The background picture and the icons of its design's sheets (downloaded files' names). */
    public String background = "";
    public List<String> icons = new ArrayList<>();
    /** The size of its sheets in design units. */
    public float width = 800;
    public float height = 800;
    /**
     * Filled lazily by getPages and then returned itself, not a copy.
     */
    private final Vector<StickerPage> stickerPages = new Vector<>();

    public StickerBook() {
    }

    public StickerBook(int productType) {
        this.productType = productType;
    }

    public Vector<StickerPage> loadPages(Context context) {
        // The context is not used; the result is the same as getPages.
        return getPages();
    }

    /**
     * The book's pages: those the editor holds, or, for a saved book, one page per sheet design in
     * pages, each of the book's size holding the book's photo cells, on its design's background
     * with its icons.
     */
    public Vector<StickerPage> getPages() {
        // Built only while the Vector is empty, so later changes to pages, cells or icons do not
        // show once it is filled. With no pages it stays empty and every call tries again.
        if (stickerPages.isEmpty()) {
            for (int i = 0; i < pages.size(); i++) {
                StickerPage page = new StickerPage(background);
                for (String icon : icons) {
                    page.items.add(new StickerItem(icon));
                }
                // Every page gets all the cells: 2 pages and 3 cells give two pages holding the
                // same 3 photos.
                for (DicaBookCell cell : cells) {
                    page.photos.add(cell.path);
                    page.cells.add(cell);
                }
                page.width = width;
                page.height = height;
                stickerPages.add(page);
            }
        }
        return stickerPages;
    }
}
