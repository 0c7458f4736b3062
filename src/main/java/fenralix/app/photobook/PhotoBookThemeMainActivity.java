package fenralix.app.photobook;

import fenralix.app.BaseActivity;

/**
 * The photo-book themes.
 */
public class PhotoBookThemeMainActivity extends BaseActivity {
}
