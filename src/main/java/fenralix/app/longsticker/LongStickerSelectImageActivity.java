/*
 * Picks the long sticker's photos through the shared SelectImageActivity flow. Taps go to a
 * MultiTypeHandler built with tapType, and the static handleImageClick toggles one photo's
 * selection. next runs KidsBookActivityHolder, and each ask also runs the DesignSteps hand-back.
 */
package fenralix.app.longsticker;

import android.content.DialogInterface;

import app.stream.MultiTypeHandler;
import fenralix.app.kidsgom.KidsBookActivityHolder;
import fenralix.app.newcalendar.DesignSteps;
import fenralix.app.photoprint.SelectImageActivity;
import gallery.ImageClickListener;

/**
 * Picks the photos of a long sticker; the photo picker of the long sticker (MultiTypeHandler type
 * 8): a tap selects the photo or takes it out of the selection; selectMode 1 ignores taps.
 */
public class LongStickerSelectImageActivity extends SelectImageActivity {

    public LongStickerSelectImageActivity() {
        // The 8 given to the superclass is the MultiTypeHandler type that the class comment names.
        super(8);
    }

    @Override
    protected ImageClickListener tapListener() {
        return new MultiTypeHandler(this, tapType);
    }

    public static void handleImageClick(LongStickerSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }

    @Override
    protected void next() {
        new KidsBookActivityHolder(this, 2).execute();
    }

    /** Asks about the next waiting photo; with every slot filled, the photos go back. */
    @Override
    public void ask(DialogInterface.OnDismissListener listener) {
        super.ask(listener);
        // Runs after every ask, so the hand-back check repeats each time a photo is asked about.
        DesignSteps.handBack(this);
    }
}
