package fenralix.app.aluminum;

import fenralix.app.gallery.PhotoPickActivity;

/**
 * The photo picker of the aluminium frame (MultiTypeCallback type 0): a tap selects the photo or
 * takes it out of the selection.
 */
public class AluminumSelectImageActivity extends PhotoPickActivity {

    public AluminumSelectImageActivity() {
        super(0);
    }

    public static void handleImageClick(AluminumSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }
}
