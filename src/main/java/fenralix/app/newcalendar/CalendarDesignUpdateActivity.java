package fenralix.app.newcalendar;

import android.app.Dialog;

import fenralix.app.ProductActivity;
import fenralix.app.kidsgom.DialogDismissHandler;

/**
 * Updates the design of a calendar.
 */
public class CalendarDesignUpdateActivity extends ProductActivity {

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 10));
    }
}
