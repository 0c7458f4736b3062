package fenralix.app.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import app.upload.ImageSelectEvent;
import app.upload.MoveToCartDialog;
import download.DismissDispatcher;
import fenralix.app.canvas.CanvasFrameEditActivity;
import fenralix.app.canvas.CanvasFrameSelectImageActivity;
import fenralix.app.dicabook.DicaBookDesignSelectActivity;

/**
 * A step of a product screen that carries the screen on when it ends. Modes: 3 the canvas is
 * saved, 4 the next picked canvas photo, 5 the canvas product is made, 7 the dicabook designs
 * are updated.
 */
public class ActivityTask extends AsyncTask<Void, Void, Void> {
    public final Object activity;
    public final int mode;

    public ActivityTask(Object activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Activity screen = (Activity) activity;
        switch (mode) {
            case 3 -> {
                MoveToCartDialog saved = new MoveToCartDialog(screen);
                saved.setOnDismissListener(new DismissDispatcher(this, 25));
                saved.show();
            }
            case 4 -> {
                CanvasFrameSelectImageActivity select = (CanvasFrameSelectImageActivity) screen;
                if (select.pendingCount > 0) {
                    ImageSelectEvent ask = new ImageSelectEvent(select, select.photos.get(select.photos.size() - select.pendingCount));
                    ask.changed = select.getIntent().getBooleanExtra("CHANGE_PHOTO", false);
                    ask.setOnDismissListener(new DismissDispatcher(this, 27));
                    ask.show();
                } else {
                    select.setResult(Activity.RESULT_OK);
                    select.finish();
                }
            }
            case 5 -> {
                screen.startActivity(new Intent(screen, CanvasFrameEditActivity.class));
                screen.finish();
            }
            case 7 -> {
                screen.startActivity(new Intent(screen, DicaBookDesignSelectActivity.class));
                screen.finish();
            }
        }
    }
}
