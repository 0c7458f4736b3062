/*
 * Edits a photo button with GoodsEditActivity's editor, and after a save runs PhotoFrameTask with
 * code 28.
 */
package fenralix.app.photobtn;

import fenralix.app.newphotoframe.PhotoFrameTask;
import fenralix.app.photocard.GoodsEditActivity;

/**
 * Edits a photo button of the option chosen; the save ends with the cart question.
 */
public class PhotoBtnEditActivity extends GoodsEditActivity {

    @Override
    protected void saved() {
        new PhotoFrameTask(this, 28).execute();
    }
}
