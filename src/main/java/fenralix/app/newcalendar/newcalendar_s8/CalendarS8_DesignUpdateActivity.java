/*
 * Downloads the S8 design's picture on creation through DesignSteps.update, keeps the returned
 * task in loadTask, and then opens the make screen.
 */
package fenralix.app.newcalendar.newcalendar_s8;

import android.app.Dialog;
import android.os.Bundle;

import org.json.JSONObject;

import fenralix.app.ProductActivity;
import fenralix.app.kidsgom.DialogDismissHandler;
import fenralix.app.newcalendar.DesignSteps;

/**
 * Updates the design of an S8 calendar: downloads it, then makes the calendar.
 */
public class CalendarS8_DesignUpdateActivity extends ProductActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The make class comes from the same DESIGN extra that update forwards, so it matches the
        // one the design list would have opened.
        loadTask = DesignSteps.update(this, "newcalendar_s8", make(DesignSteps.design(this)));
    }

    /** The make screen of the design: the landscape one for a landscape design. */
    static Class<? extends CalendarS8_MakeProductActivity> make(JSONObject design) {
        // A missing landscape flag reads as false and selects the portrait screen.
        return design.optBoolean("landscape") ? CalendarS8_MakeProductLandscapeActivity.class : CalendarS8_MakeProductActivity.class;
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 21));
    }
}
