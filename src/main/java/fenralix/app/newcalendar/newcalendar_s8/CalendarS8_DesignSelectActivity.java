/*
 * Lists the designs of the newcalendar_s8 folder and, on a tap, lets DesignSteps.open choose
 * between the update screen and the portrait or landscape make screen.
 */
package fenralix.app.newcalendar.newcalendar_s8;

import org.json.JSONObject;

import fenralix.app.DesignListActivity;
import fenralix.app.newcalendar.DesignSteps;

/**
 * The S8 calendar designs; a tap makes the calendar of the design, downloading it first when it
 * is new.
 */
public class CalendarS8_DesignSelectActivity extends DesignListActivity {

    @Override
    protected String product() {
        return "newcalendar_s8";
    }

    @Override
    protected void open(JSONObject design) {
        // The make class is worked out before the download check, so a design ends on the same
        // make screen whichever path it takes.
        DesignSteps.open(this, product(), design, CalendarS8_DesignUpdateActivity.class, CalendarS8_DesignUpdateActivity.make(design));
    }
}
