package fenralix.app.newphotoframe;

import android.app.Activity;
import android.os.AsyncTask;

import app.upload.MoveToCartDialog;
import fenralix.app.newphotobook.OnDismissDispatcher;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * The work of the photo-frame family of screens, by kind: 1 and 4 ask about the next waiting
 * photo of the photo-frame and output select screens, 23 and 28 end the save of the photo-book
 * curl and the photo button.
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
        switch (kind) {
            case 1:
                ((SelectImageActivity) activity).ask(new OnDismissDispatcher(this, 11));
                break;
            case 4:
                ((SelectImageActivity) activity).ask(new OnDismissDispatcher(this, 16));
                break;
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
