/*
 * Wraps a CalendarCurlActivity in a final field so it can be handed on as one object.
 */
package fenralix.app.calendar;

/**
 * The calendar preview whose calendar was saved.
 */
public class CurlHolder {
    public final CalendarCurlActivity activity;

    public CurlHolder(CalendarCurlActivity activity) {
        this.activity = activity;
    }
}
