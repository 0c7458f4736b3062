package fenralix.app.kidsgom;

import android.content.Context;
import android.os.AsyncTask;

import app.upload.MoveToCartDialog;
import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * A step of a kids book screen that carries the screen on when it ends. Mode 30: the book is
 * saved.
 */
public class KidsBookActivityHolder extends AsyncTask<Void, Void, Void> {
    public final Object activity;
    public final int mode;

    public KidsBookActivityHolder(Object activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mode == 30) {
            MoveToCartDialog saved = new MoveToCartDialog((Context) activity);
            saved.setOnDismissListener(new DicaBookDismissListener(this, 29));
            saved.show();
        }
    }
}
