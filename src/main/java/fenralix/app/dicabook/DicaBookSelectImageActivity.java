package fenralix.app.dicabook;

import app.stream.MultiTypeHandler;
import fenralix.app.gallery.PhotoPickActivity;
import gallery.ImageClickListener;

/**
 * The photo picker of the dica book (MultiTypeHandler type 7): a tap selects the photo or takes it
 * out of the selection.
 */
public class DicaBookSelectImageActivity extends PhotoPickActivity {

    public DicaBookSelectImageActivity() {
        super(7);
    }

    @Override
    protected ImageClickListener tapListener() {
        return new MultiTypeHandler(this, tapType);
    }

    public static void handleImageClick(DicaBookSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }
}
