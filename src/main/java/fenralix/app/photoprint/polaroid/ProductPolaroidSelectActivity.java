package fenralix.app.photoprint.polaroid;

import fenralix.app.BaseActivity;

/**
 * The polaroid prints.
 */
public class ProductPolaroidSelectActivity extends BaseActivity {
}
