/*
 * Wraps one CalendarPageEditor in a final field so it can be passed as a single object.
 */
package fenralix.app.newcalendar;

/**
 * Carries the page editor to the listener of its delete question.
 */
public final class CalendarDesignHolder {

    public final CalendarPageEditor editor;

    public CalendarDesignHolder(CalendarPageEditor editor) {
        this.editor = editor;
    }
}
