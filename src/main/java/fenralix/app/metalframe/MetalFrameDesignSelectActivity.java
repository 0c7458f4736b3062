package fenralix.app.metalframe;

import fenralix.app.BaseActivity;

/**
 * The metal frame design picker.
 */
public class MetalFrameDesignSelectActivity extends BaseActivity {
}
