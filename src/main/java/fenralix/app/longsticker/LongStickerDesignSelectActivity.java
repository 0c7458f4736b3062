package fenralix.app.longsticker;

import fenralix.app.BaseActivity;

/**
 * The long-sticker designs.
 */
public class LongStickerDesignSelectActivity extends BaseActivity {
}
