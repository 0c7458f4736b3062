package fenralix.app.newcalendar.newcalendar_s8;

import android.app.Dialog;

import fenralix.app.ProductActivity;
import fenralix.app.kidsgom.DialogDismissHandler;

/**
 * Updates the design of an S8 calendar.
 */
public class CalendarS8_DesignUpdateActivity extends ProductActivity {

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 21));
    }
}
