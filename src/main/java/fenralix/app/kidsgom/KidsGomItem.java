/*
 * A saved kids book: its photos in page order, row id, paper type and size code. pages() turns it
 * into one KidsPage per photo, each sized from sizeCode.
 */
package fenralix.app.kidsgom;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import model.Photo;
import render.PreviewRenderer;

/**
 * A kids book.
 */
public class KidsGomItem {
    public List<Photo> photos = new ArrayList<>();
    public long id;
    public int paperType;
    /** The book's size in inches, "<width>x<height>". */
    public String sizeCode = "8x8";


    /** One page of the book's size per photo, holding it. */
    public Vector<KidsPage> pages(Context context) {
        Vector<KidsPage> list = new Vector<>();
        for (Photo photo : photos) {
            KidsPage page = new KidsPage();
            page.path = photo.path;
            page.photo = photo;
            // Recomputed for every page, but every page gets the size of the same sizeCode; no
            // photos gives an empty vector.
            page.size = PreviewRenderer.size(sizeCode);
            list.add(page);
        }
        return list;
    }
}
