package fenralix.app.longsticker;

import app.stream.MultiTypeHandler;
import fenralix.app.gallery.PhotoPickActivity;
import gallery.ImageClickListener;

/**
 * The photo picker of the long sticker (MultiTypeHandler type 8): a tap selects the photo or takes
 * it out of the selection; selectMode 1 ignores taps.
 */
public class LongStickerSelectImageActivity extends PhotoPickActivity {

    public LongStickerSelectImageActivity() {
        super(8);
    }

    @Override
    protected ImageClickListener tapListener() {
        return new MultiTypeHandler(this, tapType);
    }

    public static void handleImageClick(LongStickerSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }
}
