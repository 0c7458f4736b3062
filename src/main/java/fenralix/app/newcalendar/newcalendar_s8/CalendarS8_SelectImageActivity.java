/*
 * Sets up the shared SelectImageActivity for the S8 calendar: type 11 goes to the base
 * constructor, next() runs KidsBookActivityHolder with code 20, and the slots are checked after
 * each question.
 */
package fenralix.app.newcalendar.newcalendar_s8;

import android.content.DialogInterface;

import fenralix.app.kidsgom.KidsBookActivityHolder;
import fenralix.app.newcalendar.DesignSteps;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * Picks the photos of an S8 calendar; the photo picker of the S8 calendar (MultiTypeCallback type
 * 11): a tap selects the photo or takes it out of the selection.
 */
public class CalendarS8_SelectImageActivity extends SelectImageActivity {

    public CalendarS8_SelectImageActivity() {
        super(11);
    }

    public static void handleImageClick(CalendarS8_SelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }

    @Override
    protected void next() {
        new KidsBookActivityHolder(this, 20).execute();
    }

    /** Asks about the next waiting photo; with every slot filled, the photos go back. */
    @Override
    public void ask(DialogInterface.OnDismissListener listener) {
        // Once no slot is empty and nothing is pending, DesignSteps.handBack sets RESULT_OK and
        // closes the picker.
        super.ask(listener);
        DesignSteps.handBack(this);
    }
}
