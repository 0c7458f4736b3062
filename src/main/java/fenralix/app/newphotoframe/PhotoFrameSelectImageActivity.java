package fenralix.app.newphotoframe;

import fenralix.app.photoprint.SelectImageActivity;

/**
 * Picks the photos of a photo frame; the photo picker of the photo frame (MultiTypeCallback type
 * 12): a tap selects the photo or takes it out of the selection.
 */
public class PhotoFrameSelectImageActivity extends SelectImageActivity {

    public PhotoFrameSelectImageActivity() {
        super(12);
    }

    public static void handleImageClick(PhotoFrameSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }

    @Override
    protected void next() {
        new PhotoFrameTask(this, 1).execute();
    }
}
