package fenralix.app.output;

import fenralix.app.BaseActivity;

/**
 * The output designs.
 */
public class OutputDesignSelectActivity extends BaseActivity {
}
