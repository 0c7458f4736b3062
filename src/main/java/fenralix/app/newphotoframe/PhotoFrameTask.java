/*
 * Defers a follow-up step of a photo-frame screen to the UI thread: the background pass does
 * nothing, so executing the task only runs onPostExecute afterwards, where kind picks the step.
 * Kinds 1, 4 and 29 ask the owning picker about its next photo through a listener. Kinds 3 and 5
 * show a cart-saved dialog, and 23 and 28 a move-to-cart dialog. Each listener carries this task
 * and a kind on to whatever handles the dismissal.
 */
package fenralix.app.newphotoframe;

import android.app.Activity;
import android.os.AsyncTask;

import app.upload.CartSavedDialog;
import app.upload.MoveToCartDialog;
import fenralix.app.newphotobook.OnDismissDispatcher;
import fenralix.app.photocard.DismissListener;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * The work of the photo-frame family of screens, by kind: 1, 4 and 29 ask about the next waiting
 * photo of the photo-frame, output and print select screens, 23 and 28 end the save of the
 * photo-book curl and the photo button, 3 and 5 the save of the photo frame and the ID photo.
 */
public class PhotoFrameTask extends AsyncTask<Void, Void, Void> {

    public final Activity activity;
    public final int kind;

    public PhotoFrameTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Any kind not listed does nothing. For kinds 1, 4 and 29 the activity must be a
        // SelectImageActivity, or the cast fails.
        switch (kind) {
            case 1:
                ((SelectImageActivity) activity).ask(new OnDismissDispatcher(this, 11));
                break;
            case 4:
                ((SelectImageActivity) activity).ask(new OnDismissDispatcher(this, 16));
                break;
            case 29:
                ((SelectImageActivity) activity).ask(new DismissListener(this, 7));
                break;
            case 3:
            case 5: {
                CartSavedDialog dialog = new CartSavedDialog(activity);
                dialog.setOnDismissListener(new DismissListener(this, kind));
                dialog.show();
                break;
            }
            case 23:
            case 28: {
                MoveToCartDialog dialog = new MoveToCartDialog(activity);
                dialog.setOnDismissListener(new OnDismissDispatcher(this, kind));
                dialog.show();
                break;
            }
        }
    }
}
