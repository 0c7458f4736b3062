/*
 * Reuses the whole make flow of CalendarMakeProductActivity but fills
 * CalendarEditLandscapeActivity's static page list and opens that editor, so pages() and editor()
 * must stay paired.
 */
package fenralix.app.newcalendar;

import android.app.Dialog;

import java.util.ArrayList;

import fenralix.app.kidsgom.DialogDismissHandler;

/**
 * Makes a landscape calendar, edited in the landscape editor.
 */
public class CalendarMakeProductLandscapeActivity extends CalendarMakeProductActivity {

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
        return leave(new DialogDismissHandler(this, 14));
    }
}
