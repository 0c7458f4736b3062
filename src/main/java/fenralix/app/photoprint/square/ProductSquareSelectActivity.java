package fenralix.app.photoprint.square;

import fenralix.app.BaseActivity;

/**
 * The square prints.
 */
public class ProductSquareSelectActivity extends BaseActivity {
}
