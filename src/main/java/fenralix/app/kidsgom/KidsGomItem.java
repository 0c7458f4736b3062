package fenralix.app.kidsgom;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import model.Photo;

/**
 * A kids book.
 */
public class KidsGomItem {
    public List<Photo> photos = new ArrayList<>();
    public long id;
    public int paperType;


    /** One page per photo. */
    public Vector<KidsPage> pages(Context context) {
        Vector<KidsPage> list = new Vector<>();
        for (Photo photo : photos) {
            KidsPage page = new KidsPage();
            page.path = photo.path;
            list.add(page);
        }
        return list;
    }
}
