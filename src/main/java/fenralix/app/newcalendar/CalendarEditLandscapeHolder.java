/*
 * Wraps one CalendarEditLandscapeActivity in a final field so the cart question's handler gets it
 * as a single object.
 */
package fenralix.app.newcalendar;

/**
 * Carries the CalendarEditLandscapeActivity to the listener of its cart question.
 */
public final class CalendarEditLandscapeHolder {

    public final CalendarEditLandscapeActivity activity;

    public CalendarEditLandscapeHolder(CalendarEditLandscapeActivity activity) {
        this.activity = activity;
    }
}
