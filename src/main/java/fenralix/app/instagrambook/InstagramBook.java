/*
 * Serializable book data that the Instagram book screens pass to each other as an intent extra;
 * pages builds the page list from photos, and the other fields are read when the book is saved.
 */
package fenralix.app.instagrambook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * An Instagram book: its photos, one a page, in its theme.
 */
public class InstagramBook implements Serializable {
    public List<InstagramPhoto> photos = new ArrayList<>();
    public int pageCount;
    public long id;
    public int type;
    public int rotation;
    public int coverType;
    public int paperType;
    public InstagramBookState theme;


    /** One page per photo, the first being the cover. */
    public Vector<BookPage> pages(boolean cover, boolean forPrint) {
        // Page 0 gets pageType 1 and every other page 0, and each page's photoFlag is 1; an empty
        // photo list gives no pages.
        Vector<BookPage> list = new Vector<>();
        for (int i = 0; i < photos.size(); i++) {
            BookPage page = new BookPage();
            page.pageType = i == 0 ? 1 : 0;
            page.photoFlag = 1;
            // The path is copied from the photo when the page is built, so it does not follow
            // later changes to photo.path.
            page.path = photos.get(i).path;
            page.photo = photos.get(i);
            list.add(page);
        }
        return list;
    }
}
