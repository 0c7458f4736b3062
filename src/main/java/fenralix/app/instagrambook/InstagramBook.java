package fenralix.app.instagrambook;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * An Instagram book.
 */
public class InstagramBook {
    public List<InstagramPhoto> photos = new ArrayList<>();
    public int pageCount;
    public long id;
    public int type;
    public int rotation;
    public int coverType;
    public int paperType;


    public Vector<BookPage> pages(boolean cover, boolean forPrint) {
        return new Vector<>();
    }
}
