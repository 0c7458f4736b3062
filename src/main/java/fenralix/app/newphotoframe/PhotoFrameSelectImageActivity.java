package fenralix.app.newphotoframe;

import fenralix.app.photoprint.SelectImageActivity;

/**
 * Picks the photos of a photo frame.
 */
public class PhotoFrameSelectImageActivity extends SelectImageActivity {

    @Override
    protected void next() {
        new PhotoFrameTask(this, 1).execute();
    }
}
