/*
 * Wraps a CalendarS8_MakeProductActivity so the S8 pickers' dismiss handlers can reach that
 * screen's fields.
 */
package fenralix.app.newcalendar.newcalendar_s8;

/**
 * Carries the S8 calendar make screen to the listeners of its pickers.
 */
public final class CalendarS8Holder {

    public final CalendarS8_MakeProductActivity calendarDialog;

    public CalendarS8Holder(CalendarS8_MakeProductActivity calendarDialog) {
        this.calendarDialog = calendarDialog;
    }
}
