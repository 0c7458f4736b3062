/*
 * Runs the shared photo selection flow for metal frames; next runs KidsBookActivityHolder, and ask
 * ends the screen with RESULT_OK once the photos are placed.
 */
package fenralix.app.metalframe;

import android.content.DialogInterface;

import fenralix.app.kidsgom.KidsBookActivityHolder;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * Picks the photos of a metal frame: a photo of the list is asked about and fills the next frame;
 * once every frame has its photo, the photos go back to the screen that asked.
 */
public class MetalFrameSelectImageActivity extends SelectImageActivity {

    @Override
    protected void next() {
        new KidsBookActivityHolder(this, 6).execute();
    }

    @Override
    public void ask(DialogInterface.OnDismissListener listener) {
        super.ask(listener);
        // Both checks must hold: no photo still pending, and no slot row holding false.
        if (pendingCount == 0 && slotStates.stream().noneMatch(row -> row.contains(false))) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
