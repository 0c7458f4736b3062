package fenralix.app.kidsgom;

import fenralix.app.BaseActivity;

/**
 * The kids book design picker, for the product of its "Product" extra.
 */
public class KidsBookDesignSelectActivity extends BaseActivity {
}
