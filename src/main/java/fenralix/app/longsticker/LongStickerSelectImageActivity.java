package fenralix.app.longsticker;

import fenralix.app.kidsgom.KidsBookActivityHolder;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * Picks the photos of a long sticker.
 */
public class LongStickerSelectImageActivity extends SelectImageActivity {

    @Override
    protected void next() {
        new KidsBookActivityHolder(this, 2).execute();
    }
}
