/*
 * Holds one sticker book page as serializable data. Its background name is fixed when the page is
 * built, while the lists of photo paths, items and photo cells stay open for callers to fill.
 */
package fenralix.app.sticker;

import java.io.Serializable;
import java.util.ArrayList;

import fenralix.app.dicabook.DicaBookCell;

/**
 * A page of a sticker book: its background, items and photo frames (null is empty).
 */
public class StickerPage implements Serializable {

    public ArrayList<String> photos = new ArrayList<>();
    public final ArrayList<StickerItem> items = new ArrayList<>();
    /** Its photo cells, and its width and height in design units. */
    public ArrayList<DicaBookCell> cells = new ArrayList<>();
    /**
     * Width and height each start at 800 design units until a caller sets them.
     */
    public float width = 800;
    public float height = 800;
    private final String backgroundName;

    public StickerPage(String backgroundName) {
        this.backgroundName = backgroundName;
    }

    public String getBackgroundName() {
        return backgroundName;
    }
}
