package fenralix.app.photoframe;

import fenralix.app.BaseActivity;

/**
 * The photo frame screen, for the frame type of its "FRAME_TYPE" extra.
 */
public class PhotoFrameMainActivity extends BaseActivity {
}
