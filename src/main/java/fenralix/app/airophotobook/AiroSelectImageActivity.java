package fenralix.app.airophotobook;

import app.stream.MultiTypeHandler;
import fenralix.app.gallery.PhotoPickActivity;
import gallery.ImageClickListener;

/**
 * The photo picker of the airo photo book (MultiTypeHandler type 0): a tap selects the photo or
 * takes it out of the selection.
 */
public class AiroSelectImageActivity extends PhotoPickActivity {

    public AiroSelectImageActivity() {
        super(0);
    }

    @Override
    protected ImageClickListener tapListener() {
        return new MultiTypeHandler(this, tapType);
    }

    public static void handleImageClick(AiroSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }
}
