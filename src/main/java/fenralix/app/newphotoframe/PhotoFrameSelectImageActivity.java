/*
 * Runs the shared photo picker in its type-12 mode, with PhotoFrameTask given 1 as its next step.
 * After each question it checks the slots. Once nothing is pending and every slot row is filled,
 * it returns RESULT_OK with no data and closes.
 */
package fenralix.app.newphotoframe;

import android.content.DialogInterface;

import fenralix.app.photoprint.SelectImageActivity;

/**
 * Picks the photos of a photo frame; the photo picker of the photo frame (MultiTypeCallback type
 * 12): a tap selects the photo or takes it out of the selection. A photo of the list is asked
 * about and fills the next frame; once every frame has its photo, the photos go back to the
 * screen that asked.
 */
public class PhotoFrameSelectImageActivity extends SelectImageActivity {

    public PhotoFrameSelectImageActivity() {
        super(12);
    }

    public static void handleImageClick(PhotoFrameSelectImageActivity activity, int position) {
        // A tap only toggles the photo's selection, through the shared picker.
        toggleSelection(activity, position);
    }

    @Override
    protected void next() {
        new PhotoFrameTask(this, 1).execute();
    }

    @Override
    public void ask(DialogInterface.OnDismissListener listener) {
        super.ask(listener);
        // Same test as the photo-book picker: rows [true] finish, rows [false] keep picking.
        if (pendingCount == 0 && slotStates.stream().noneMatch(row -> row.contains(false))) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
