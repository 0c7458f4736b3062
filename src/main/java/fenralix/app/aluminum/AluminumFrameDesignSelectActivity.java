package fenralix.app.aluminum;

import fenralix.app.BaseActivity;

/**
 * The aluminium frame design picker.
 */
public class AluminumFrameDesignSelectActivity extends BaseActivity {
}
