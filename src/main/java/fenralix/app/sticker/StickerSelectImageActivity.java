package fenralix.app.sticker;

import fenralix.app.photoprint.SelectImageActivity;
import fenralix.app.photoprint.id.ProductTask;

/**
 * Picks the photos of a sticker.
 */
public class StickerSelectImageActivity extends SelectImageActivity {

    @Override
    protected void next() {
        new ProductTask(this, 12).execute();
    }
}
