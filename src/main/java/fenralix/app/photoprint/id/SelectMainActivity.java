package fenralix.app.photoprint.id;

import fenralix.app.BaseActivity;

/**
 * The photo picker; "IMG_COUNT" photos, "CHANGE_PHOTO" to replace the ones placed.
 */
public class SelectMainActivity extends BaseActivity {
}
