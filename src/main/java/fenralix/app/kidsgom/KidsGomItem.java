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


    public Vector<KidsPage> pages(Context context) {
        return new Vector<>();
    }
}
