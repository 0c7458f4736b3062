package fenralix.app.sticker.tincase;

import fenralix.app.BaseActivity;

/**
 * The tin-case designs of a category ("selcategorycode").
 */
public class StickerTincaseDesignSelectActivity extends BaseActivity {
}
