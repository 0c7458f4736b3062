package fenralix.app.sticker.smattok;

import fenralix.app.BaseActivity;

/**
 * The smart-tok designs.
 */
public class SmarttokDesignSelectActivity extends BaseActivity {
}
