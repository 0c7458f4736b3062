package fenralix.app.diagonal;

import fenralix.app.BaseActivity;

/**
 * The diagonal frame design picker.
 */
public class DiagonalFrameDesignSelectActivity extends BaseActivity {
}
