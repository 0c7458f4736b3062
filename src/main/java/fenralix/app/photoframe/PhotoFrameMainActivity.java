package fenralix.app.photoframe;

import fenralix.app.BaseActivity;

/**
 * The photo frames.
 */
public class PhotoFrameMainActivity extends BaseActivity {
}
