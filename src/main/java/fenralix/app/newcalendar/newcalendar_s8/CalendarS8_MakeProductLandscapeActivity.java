package fenralix.app.newcalendar.newcalendar_s8;

import android.app.Dialog;

import fenralix.app.kidsgom.DialogDismissHandler;

/**
 * Makes a landscape S8 calendar.
 */
public class CalendarS8_MakeProductLandscapeActivity extends CalendarS8_MakeProductActivity {

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 23));
    }
}
