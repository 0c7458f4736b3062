package fenralix.app.sticker;

import fenralix.app.BaseActivity;

/**
 * The sticker designs.
 */
public class StickerDesignSelectActivity extends BaseActivity {
}
