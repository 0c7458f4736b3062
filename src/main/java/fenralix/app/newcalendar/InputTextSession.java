/*
 * Wraps a CalendarInputTextActivity so the dismiss listeners of its pickers can reach that screen.
 */
package fenralix.app.newcalendar;

/**
 * Carries the calendar text screen to the listeners of its pickers.
 */
public final class InputTextSession {

    public final CalendarInputTextActivity activity;

    public InputTextSession(CalendarInputTextActivity activity) {
        this.activity = activity;
    }
}
