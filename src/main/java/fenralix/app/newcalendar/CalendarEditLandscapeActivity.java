/*
 * Reuses the calendar editor with its own static page list, CalendarPhotoEditActivity for photos,
 * and a cart listener with code 12.
 */
package fenralix.app.newcalendar;

import java.util.ArrayList;

import fenralix.app.kidsgom.DialogDismissHandler;

/**
 * Edits the pages of a landscape calendar.
 */
public class CalendarEditLandscapeActivity extends CalendarEditActivity {

    /**
     * Hides the parent's list; pages() returns this one, so landscape and portrait pages stay
     * apart.
     */
    public static final ArrayList<CalendarPage> pages = new ArrayList<>();

    @Override
    protected DialogDismissHandler saveListener() {
        return new DialogDismissHandler(new CalendarEditLandscapeHolder(this), 12);
    }

    @Override
    protected ArrayList<CalendarPage> pages() {
        return pages;
    }

    @Override
    protected Class<?> photoEditor() {
        return CalendarPhotoEditActivity.class;
    }
}
