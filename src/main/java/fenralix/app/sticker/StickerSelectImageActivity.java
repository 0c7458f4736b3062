package fenralix.app.sticker;

import fenralix.app.photoprint.SelectImageActivity;
import fenralix.app.photoprint.id.ProductTask;

/**
 * Picks the photos of a sticker; the photo picker of the sticker (MultiTypeCallback type 14): a tap
 * selects the photo or takes it out of the selection.
 */
public class StickerSelectImageActivity extends SelectImageActivity {

    public StickerSelectImageActivity() {
        super(14);
    }

    public static void handleImageClick(StickerSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }

    @Override
    protected void next() {
        new ProductTask(this, 12).execute();
    }
}
