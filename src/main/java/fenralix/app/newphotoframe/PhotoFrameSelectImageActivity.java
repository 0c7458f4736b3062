package fenralix.app.newphotoframe;

import fenralix.app.gallery.PhotoPickActivity;

/**
 * The photo picker of the photo frame (MultiTypeCallback type 12): a tap selects the photo or
 * takes it out of the selection.
 */
public class PhotoFrameSelectImageActivity extends PhotoPickActivity {

    public PhotoFrameSelectImageActivity() {
        super(12);
    }

    public static void handleImageClick(PhotoFrameSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }
}
