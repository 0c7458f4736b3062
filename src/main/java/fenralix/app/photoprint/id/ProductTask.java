/*
 * Runs the screens' follow-up dialogs through an AsyncTask whose background step does nothing. All
 * the work happens in onPostExecute on the main thread, so execute only defers it until after the
 * current event. The kind picks both the dialog and the DismissListener case.
 */
package fenralix.app.photoprint.id;

import android.app.Activity;
import android.os.AsyncTask;

import app.upload.CartSavedDialog;
import app.upload.MoveToCartDialog;
import fenralix.app.photocard.DismissListener;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * The work of the print and goods screens, by kind: 0, 12 and 19 ask about the next waiting photo
 * of the duplication, sticker and airo select screens; 10, 11, 14 and 13 end the save of the
 * partition, polaroid, square and wallet prints (their dismiss cases are 10 to 13), 23 and 24 the
 * save of the tumbler and the x-banner.
 */
public class ProductTask extends AsyncTask<Void, Void, Void> {

    public final Activity activity;
    public final int kind;

    public ProductTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Kinds 0, 12 and 19 need a SelectImageActivity, or the cast throws ClassCastException.
        // Any kind not listed does nothing.
        switch (kind) {
            case 0:
                ((SelectImageActivity) activity).ask(new DismissListener(this, 9));
                break;
            case 12:
                ((SelectImageActivity) activity).ask(new DismissListener(this, 19));
                break;
            case 19:
                ((SelectImageActivity) activity).ask(new DismissListener(this, 27));
                break;
            case 10:
            case 11:
            case 13:
            case 14: {
                CartSavedDialog dialog = new CartSavedDialog(activity);
                // Kind 14 is remapped to case 12, so the square print dismisses as case 12. Kinds
                // 10, 11 and 13 keep their own number.
                dialog.setOnDismissListener(new DismissListener(this, kind == 14 ? 12 : kind));
                dialog.show();
                break;
            }
            case 23:
            case 24: {
                MoveToCartDialog dialog = new MoveToCartDialog(activity);
                // Kinds 23 and 24 pass straight through as the dismiss case.
                dialog.setOnDismissListener(new DismissListener(this, kind));
                dialog.show();
                break;
            }
        }
    }
}
