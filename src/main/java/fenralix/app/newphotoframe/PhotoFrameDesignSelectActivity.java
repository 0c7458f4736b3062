package fenralix.app.newphotoframe;

import fenralix.app.BaseActivity;

/**
 * The photo-frame designs.
 */
public class PhotoFrameDesignSelectActivity extends BaseActivity {
}
