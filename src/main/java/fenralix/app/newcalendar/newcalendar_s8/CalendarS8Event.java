/*
 * Passes a context, the selected index and the option labels straight to OptionDialogResult,
 * adding nothing of its own.
 */
package fenralix.app.newcalendar.newcalendar_s8;

import android.content.Context;

import app.upload.OptionDialogResult;

/**
 * Picks a month or a size of the S8 calendar.
 */
public class CalendarS8Event extends OptionDialogResult {

    public CalendarS8Event(Context context, int index, String... options) {
        super(context, index, options);
    }
}
