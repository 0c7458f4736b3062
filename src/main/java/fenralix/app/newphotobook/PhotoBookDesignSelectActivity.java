package fenralix.app.newphotobook;

import fenralix.app.BaseActivity;

/**
 * The photo-book designs.
 */
public class PhotoBookDesignSelectActivity extends BaseActivity {
}
