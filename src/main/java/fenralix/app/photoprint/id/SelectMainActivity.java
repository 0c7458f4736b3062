package fenralix.app.photoprint.id;

import app.stream.MultiTypeHandler;
import fenralix.app.gallery.PhotoPickActivity;
import gallery.ImageClickListener;

/**
 * The photo picker of the ID photo print (MultiTypeHandler type 12): a tap selects the photo or
 * takes it out of the selection; selectMode 1 ignores taps.
 */
public class SelectMainActivity extends PhotoPickActivity {

    public SelectMainActivity() {
        super(12);
    }

    @Override
    protected ImageClickListener tapListener() {
        return new MultiTypeHandler(this, tapType);
    }

    public static void handleImageClick(SelectMainActivity activity, int position) {
        toggleSelection(activity, position);
    }
}
