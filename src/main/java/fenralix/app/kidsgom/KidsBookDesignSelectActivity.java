package fenralix.app.kidsgom;

import fenralix.app.BaseActivity;

/**
 * The kids-book designs.
 */
public class KidsBookDesignSelectActivity extends BaseActivity {
}
