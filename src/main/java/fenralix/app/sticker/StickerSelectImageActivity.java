package fenralix.app.sticker;

import fenralix.app.gallery.PhotoPickActivity;

/**
 * The photo picker of the sticker (MultiTypeCallback type 14): a tap selects the photo or
 * takes it out of the selection.
 */
public class StickerSelectImageActivity extends PhotoPickActivity {

    public StickerSelectImageActivity() {
        super(14);
    }

    public static void handleImageClick(StickerSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }
}
