package fenralix.app.photoprint.id;

import fenralix.app.BaseActivity;

/**
 * The ID photos.
 */
public class ProductIDSelectActivity extends BaseActivity {
}
