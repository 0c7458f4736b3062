/*
 * Holds a photo book's product and option codes, its pages of photos with the text boxes for each
 * page, and the layout sections of new-format books. The pages and texts lists line up by page
 * index. buildPages hands straight on to buildLegacyPages, which turns them into one PageLayout
 * per page. Each page is sized from the inch dimensions of the product code, and each page's text
 * boxes are placed on it.
 */
package fenralix.app.newphotobook;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import app.download.CodeFormatter;
import fenralix.app.dicabook.StickerItem;
import fenralix.app.dicabook.TextBox;
import model.Photo;

/**
 * A photo book: product code "<width>x<height>[_<colour>]" in inches, its pages of photos, and the new-format sections.
 */
public class PhotoBook {
    public long id;
    public String title = "";
    public String productCode = "8x8";
    public String optionCode = "";
    public String topSize = "0";
    public int pageCount;
    public Object cover;
    public int paperType;
    public boolean isAiro;
    public boolean isAiroWide;
    public boolean isNewFormat;
    public List<PageElement> elements = new ArrayList<>();
    public LayoutInfo layoutInfo = new LayoutInfo();
    public float spineWidth;
    public String backgroundSuffix = "";
    public List<Photo> photos = new ArrayList<>();
    public List<ArrayList<Photo>> pages = new ArrayList<>();
    /** The text boxes of each page, as the editor saved them. */
    public List<ArrayList<TextBox>> texts = new ArrayList<>();


    /** The sections of a new-format book's layout. */
    public static class LayoutInfo {
        public List<StickerItem> sections = new ArrayList<>();
    }

    /** The pages of a new-format book, after its sections. */
    public Vector<PageLayout> buildPages(boolean forPrint) {
        return buildLegacyPages(forPrint);
    }

    /** One layout per page, the first being the cover, at 100 pixels an inch. */
    public Vector<PageLayout> buildLegacyPages(boolean forPrint) {
        // If the size code is "8x8", size is {"8", "8"}, so a page is 800 by 800 pixels and the
        // cover 1600 by 800.
        String[] size = CodeFormatter.bookSizeCode(productCode).split("x");
        Vector<PageLayout> layouts = new Vector<>();
        for (int i = 0; i < pages.size(); i++) {
            PageLayout layout = new PageLayout();
            layout.index = i;
            layout.type = i == 0 ? 1 : 0;
            // Index 0 is the cover and is twice a page's width; the other pages take the width as
            // it is.
            layout.width = Float.parseFloat(size[0]) * 100 * (i == 0 ? 2 : 1);
            layout.height = Float.parseFloat(size[1]) * 100;
            // The page's own photo list is assigned, not copied, so a change through the layout
            // changes pages too.
            layout.photos = pages.get(i);
            // texts may be shorter than pages; a page past its end gets an empty list rather than
            // failing.
            layout.texts = i < texts.size() ? texts.get(i) : new ArrayList<>();
            for (TextBox box : layout.texts) {
                // Each box is placed against this page's pixel size, so width and height must be
                // set before this loop.
                box.placeOnPage(layout.width, layout.height);
            }
            layouts.add(layout);
        }
        return layouts;
    }
}
