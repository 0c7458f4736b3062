/*
 * Runs the calendar design update through DesignSteps with the make screen that suits the design,
 * and keeps the returned task in loadTask; leaving goes through a DialogDismissHandler with code
 * 10.
 */
package fenralix.app.newcalendar;

import android.app.Dialog;
import android.os.Bundle;

import org.json.JSONObject;

import fenralix.app.ProductActivity;
import fenralix.app.kidsgom.DialogDismissHandler;

/**
 * Updates the design of a calendar: downloads it, then makes the calendar.
 */
public class CalendarDesignUpdateActivity extends ProductActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTask = DesignSteps.update(this, "newcalendar_s1", make(DesignSteps.design(this)));
    }

    /** The make screen of the design: the landscape one for a landscape design. */
    static Class<? extends CalendarMakeProductActivity> make(JSONObject design) {
        // A missing landscape key reads as false, so such a design gets the portrait
        // CalendarMakeProductActivity.
        return design.optBoolean("landscape") ? CalendarMakeProductLandscapeActivity.class : CalendarMakeProductActivity.class;
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 10));
    }
}
