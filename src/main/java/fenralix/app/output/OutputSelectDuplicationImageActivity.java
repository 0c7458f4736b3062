package fenralix.app.output;

import fenralix.app.newphotoframe.PhotoFrameTask;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * Picks the photos of an output print; a photo may fill several slots.
 */
public class OutputSelectDuplicationImageActivity extends SelectImageActivity {

    @Override
    protected void next() {
        new PhotoFrameTask(this, 4).execute();
    }
}
