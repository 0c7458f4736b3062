/*
 * Wraps one CalendarEditActivity in a final field so the cart question's handler gets it as a
 * single object.
 */
package fenralix.app.newcalendar;

/**
 * Carries the CalendarEditActivity to the listener of its cart question.
 */
public final class CalendarEditHolder {

    public final CalendarEditActivity activity;

    public CalendarEditHolder(CalendarEditActivity activity) {
        this.activity = activity;
    }
}
