package fenralix.app.mask;

import fenralix.app.BaseActivity;

/**
 * The mask photo picker, for the product code of its "ProductCode" extra.
 */
public class MaskSelectImageActivity extends BaseActivity {
}
