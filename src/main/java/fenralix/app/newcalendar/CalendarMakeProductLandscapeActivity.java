package fenralix.app.newcalendar;

import android.app.Dialog;

import fenralix.app.ProductActivity;
import fenralix.app.kidsgom.DialogDismissHandler;

/**
 * Makes a landscape calendar.
 */
public class CalendarMakeProductLandscapeActivity extends ProductActivity {

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 14));
    }
}
