/*
 * Keeps every S8 setting of CalendarS8_MakeProductActivity but fills
 * CalendarEditLandscapeActivity's static page list and opens that editor. pages() and editor()
 * must name the same editor, since the make flow fills one and opens the other.
 */
package fenralix.app.newcalendar.newcalendar_s8;

import android.app.Dialog;

import java.util.ArrayList;

import fenralix.app.kidsgom.DialogDismissHandler;
import fenralix.app.newcalendar.CalendarEditActivity;
import fenralix.app.newcalendar.CalendarEditLandscapeActivity;
import fenralix.app.newcalendar.CalendarPage;

/**
 * Makes a landscape S8 calendar, edited in the landscape editor.
 */
public class CalendarS8_MakeProductLandscapeActivity extends CalendarS8_MakeProductActivity {

    @Override
    protected ArrayList<CalendarPage> pages() {
        return CalendarEditLandscapeActivity.pages;
    }

    @Override
    protected Class<? extends CalendarEditActivity> editor() {
        return CalendarEditLandscapeActivity.class;
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 23));
    }
}
