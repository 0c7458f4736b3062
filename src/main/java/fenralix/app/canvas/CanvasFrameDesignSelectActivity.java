package fenralix.app.canvas;

import fenralix.app.BaseActivity;

/**
 * The canvas frame design picker, for the product code of its "Product" extra.
 */
public class CanvasFrameDesignSelectActivity extends BaseActivity {
}
