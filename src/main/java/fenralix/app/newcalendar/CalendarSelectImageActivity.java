/*
 * Sets up the shared SelectImageActivity for calendars: type 9 goes to the base constructor, a
 * MultiTypeHandler built with tapType handles taps, and next() runs KidsBookActivityHolder with
 * code 13.
 */
package fenralix.app.newcalendar;

import android.content.DialogInterface;

import app.stream.MultiTypeHandler;
import fenralix.app.kidsgom.KidsBookActivityHolder;
import fenralix.app.photoprint.SelectImageActivity;
import gallery.ImageClickListener;

/**
 * Picks the photos of a calendar; the photo picker of the calendar (MultiTypeHandler type 9): a tap
 * selects the photo or takes it out of the selection.
 */
public class CalendarSelectImageActivity extends SelectImageActivity {

    public CalendarSelectImageActivity() {
        super(9);
    }

    @Override
    protected ImageClickListener tapListener() {
        return new MultiTypeHandler(this, tapType);
    }

    public static void handleImageClick(CalendarSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }

    @Override
    protected void next() {
        new KidsBookActivityHolder(this, 13).execute();
    }

    /** Asks about the next waiting photo; with every slot filled, the photos go back. */
    @Override
    public void ask(DialogInterface.OnDismissListener listener) {
        // The slot check runs after every question, so the picker closes with RESULT_OK as soon as
        // no slot is empty and nothing is pending, and stays open otherwise.
        super.ask(listener);
        DesignSteps.handBack(this);
    }
}
