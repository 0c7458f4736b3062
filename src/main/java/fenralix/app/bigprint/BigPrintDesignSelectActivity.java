package fenralix.app.bigprint;

import fenralix.app.BaseActivity;

/**
 * The big print design picker; its "Product" extra is the size, 0 to 2 for A1 to A3.
 */
public class BigPrintDesignSelectActivity extends BaseActivity {
}
