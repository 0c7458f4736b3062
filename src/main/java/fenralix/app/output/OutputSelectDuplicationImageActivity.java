/*
 * Queues picks and asks about them one at a time, each ask made through a PhotoFrameTask of kind
 * 4.
 */
package fenralix.app.output;

import android.content.DialogInterface;

import app.upload.ImageSelectEvent;
import fenralix.app.newphotoframe.PhotoFrameTask;
import fenralix.app.photoprint.PhotoData;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * Picks the photos of an output print; a photo may fill several slots. The photos tapped wait in
 * line under its own counter (pendingLoadsDuplicate) and flag (multiSelectDuplicate); once none
 * waits and every slot is filled, the screen closes with RESULT_OK.
 */
public class OutputSelectDuplicationImageActivity extends SelectImageActivity {

    public boolean multiSelectDuplicate;
    public int pendingLoadsDuplicate;

    @Override
    public void pick(PhotoData photo) {
        waiting.add(photo);
        // Only the pick that finds nothing pending starts the chain; later picks wait for the
        // earlier dialogs.
        if (++pendingLoadsDuplicate == 1) {
            next();
        }
    }

    @Override
    protected void next() {
        new PhotoFrameTask(this, 4).execute();
    }

    @Override
    public void ask(DialogInterface.OnDismissListener listener) {
        if (pendingLoadsDuplicate > 0) {
            // waiting.size() minus the pending count is the oldest photo not yet asked about: with
            // 3 queued and 2 pending, it is index 1.
            ImageSelectEvent dialog = new ImageSelectEvent(this, waiting.get(waiting.size() - pendingLoadsDuplicate));
            dialog.setOnDismissListener(listener);
            dialog.show();
        } else if (slotStates.stream().noneMatch(row -> row.contains(false))) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
