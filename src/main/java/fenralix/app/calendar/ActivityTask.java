/*
 * Runs one step of a product screen off the main thread, then carries the flow on in the main
 * thread, choosing by mode. doInBackground does the slow work for modes 7, 13, 8, 24 and 26.
 * onPostExecute casts the held activity to the screen of that mode, then opens a dialog, asks
 * about pending photos through next, starts the following screen or finishes. The activity must be
 * of the class the mode expects, or the casts throw.
 */
package fenralix.app.calendar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.List;

import app.upload.CartSavedDialog;
import app.upload.ImageSelectEvent;
import app.upload.MoveToCartDialog;
import download.DismissDispatcher;
import fenralix.app.canvas.CanvasFrameEditActivity;
import fenralix.app.canvas.CanvasFrameSelectImageActivity;
import fenralix.app.dicabook.DicaBookDesignSelectActivity;
import fenralix.app.dicabook.DicaBookDesignUpdateActivity;
import fenralix.app.dicabook.DicaBookDismissListener;
import fenralix.app.dicabook.DicaBookMakeProductActivity;
import fenralix.app.dicabook.DicaBookSelectImageActivity;
import fenralix.app.gallery.GalleryActivity;
import fenralix.app.instagrambook.InstagramBookCurlActivity;
import fenralix.app.instagrambook.InstagramBookMakeProcessActivity;
import fenralix.app.photoprint.PhotoData;

/**
 * A step of a product screen that carries the screen on when it ends. Modes: 3 the canvas is
 * saved; 4 (canvas), 6, 12, 17 (dicabook, probook, simplebook) and 25 (gallery) the next picked
 * photo; 5 the canvas product is made; 7 and 13 the dicabook or probook/simplebook designs are
 * updated (their design list downloaded); 8 the dicabook is made from the photos picked; 20 the
 * four-cut is saved; 24 the Instagram book is saved; 26 the Instagram book is made.
 */
public class ActivityTask extends AsyncTask<Void, Void, Void> {
    /**
     * Kept as Object and cast for each mode, so one task type serves many screens.
     */
    public final Object activity;
    public final int mode;

    public ActivityTask(Object activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (mode == 7 || mode == 13) {
            // Mode 7 always updates the dicabook list; mode 13 picks simplebook when the activity
            // is the simplebook update screen, and probook otherwise.
            DicaBookDesignUpdateActivity.update((Activity) activity, mode == 7 ? "dicabook"
                    : activity instanceof fenralix.app.dicabook.simplebook.DicaBookDesignUpdateActivity ? "simplebook" : "probook");
        }
        // Mode 8 builds the product first and only afterwards sets state.max to 100.
        if (mode == 8) {
            ((DicaBookMakeProductActivity) activity).make();
            ((DicaBookMakeProductActivity) activity).state.max = 100;
        }
        if (mode == 24) {
            ((InstagramBookCurlActivity) activity).save();
        }
        if (mode == 26) {
            ((InstagramBookMakeProcessActivity) activity).make();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The cast is unconditional, so activity must be an Activity in every mode, even in those
        // that do nothing below.
        Activity screen = (Activity) activity;
        switch (mode) {
            case 3, 24 -> {
                MoveToCartDialog saved = new MoveToCartDialog(screen);
                // Modes 3 and 24 show the same dialog but differ in listener: mode 3 passes this
                // task to DismissDispatcher with 25, mode 24 to DicaBookDismissListener with 24.
                saved.setOnDismissListener(mode == 3 ? new DismissDispatcher(this, 25) : new DicaBookDismissListener(this, 24));
                saved.show();
            }
            case 4 -> {
                CanvasFrameSelectImageActivity select = (CanvasFrameSelectImageActivity) screen;
                ImageSelectEvent ask = next(select, select.photos, select.pendingCount, false, new DismissDispatcher(this, 27));
                if (ask != null) {
                    // next returns null when nothing was pending and the screen has already
                    // finished, hence the check.
                    ask.changed = select.getIntent().getBooleanExtra("CHANGE_PHOTO", false);
                }
            }
            case 6, 12, 17 -> {
                DicaBookSelectImageActivity select = (DicaBookSelectImageActivity) screen;
                // The listener code follows the mode: 6 gives 5, 12 gives 9 and 17 gives 12.
                next(select, select.photos, select.pending, select.multiSelect, new DicaBookDismissListener(this, mode == 6 ? 5 : mode == 12 ? 9 : 12));
            }
            case 25 -> {
                GalleryActivity gallery = (GalleryActivity) screen;
                next(gallery, gallery.photos, gallery.pendingLoads, gallery.multiSelect, new DicaBookDismissListener(this, 19));
            }
            case 5, 7 -> {
                // Mode 5 opens the canvas editor and mode 7 the dicabook design list; either way
                // this screen closes.
                screen.startActivity(new Intent(screen, mode == 5 ? CanvasFrameEditActivity.class : DicaBookDesignSelectActivity.class));
                screen.finish();
            }
            case 26 -> {
                screen.startActivity(new Intent(screen, InstagramBookCurlActivity.class).putExtra("instagrambook", ((InstagramBookMakeProcessActivity) screen).book));
                screen.finish();
            }
            case 8 -> ((DicaBookMakeProductActivity) screen).done();
            case 13 -> {
                // The simplebook screen passes its product on; any other screen opens the probook
                // list with no extras.
                screen.startActivity(screen instanceof fenralix.app.dicabook.simplebook.DicaBookDesignUpdateActivity simple
                        ? new Intent(screen, fenralix.app.dicabook.simplebook.DicaBookDesignSelectActivity.class).putExtra("Product", simple.productHolder.product)
                        : new Intent(screen, fenralix.app.dicabook.probook.DicaBookDesignSelectActivity.class));
                screen.finish();
            }
            case 20 -> {
                CartSavedDialog saved = new CartSavedDialog(screen);
                saved.setOnDismissListener(new DicaBookDismissListener(this, 18));
                saved.show();
            }
        }
    }

    /**
     * Asks about the next of the photos while some are pending, or ends the picking. After a
     * photo taken for all the rest, the next is taken without asking.
     */
    private static ImageSelectEvent next(Activity screen, List<PhotoData> photos, int pending, boolean takeAll, DialogInterface.OnDismissListener answer) {
        // Zero or fewer pending photos means picking is over, so RESULT_OK is set and the screen
        // closes.
        if (pending <= 0) {
            screen.setResult(Activity.RESULT_OK);
            screen.finish();
            return null;
        }
        // The photo is counted from the end: with 5 photos and 2 pending it is index 3, so pending
        // must be at most the list size.
        ImageSelectEvent ask = new ImageSelectEvent(screen, photos.get(photos.size() - pending));
        // In take-all mode the dialog is never shown: it is marked selected and apply-to-all and
        // handed straight to the listener.
        if (takeAll) {
            ask.selected = true;
            ask.applyToAll = true;
            answer.onDismiss(ask);
        } else {
            ask.setOnDismissListener(answer);
            ask.show();
        }
        // Returned so that callers can set more fields on it, as mode 4 does; in take-all mode the
        // listener has already run by then.
        return ask;
    }
}
