/*
 * Runs nothing in the background. On the main thread, onPostExecute reads the activity's offered
 * counter, advances it and offers that photo, handing this task to a DicaBookDismissListener of
 * kind 20 for the dismissal.
 */
package loader;

import android.os.AsyncTask;

import app.upload.ImageSelectEvent;
import fenralix.app.dicabook.DicaBookDismissListener;
import fenralix.app.gallery.GalleryActivity;

/**
 * Offers the gallery's next photo, item by item; after a photo taken for all the rest, the next
 * is taken without asking. The last one ends the gallery (GalleryActivity.done).
 */
public class GalleryLoadTask extends AsyncTask<Void, Void, Void> {
    public final GalleryActivity activity;
    public final boolean taken;

    public GalleryLoadTask(GalleryActivity activity, boolean taken) {
        this.activity = activity;
        this.taken = taken;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Once offered reaches the list size, which includes the case of an empty list, the
        // gallery is finished instead.
        if (activity.offered >= activity.photos.size()) {
            activity.done();
            return;
        }
        // offered is read and then incremented; for example, 0 offers photos[0] and leaves the
        // counter at 1.
        ImageSelectEvent ask = new ImageSelectEvent(activity, activity.photos.get(activity.offered++));
        DicaBookDismissListener next = new DicaBookDismissListener(this, 20);
        // With multi-select on and a photo already taken, the question is answered yes for all,
        // and its dismissal handler runs at once without the dialog being shown.
        if (activity.multiSelect && taken) {
            ask.selected = true;
            ask.applyToAll = true;
            next.onDismiss(ask);
        } else {
            ask.setOnDismissListener(next);
            ask.show();
        }
    }
}
