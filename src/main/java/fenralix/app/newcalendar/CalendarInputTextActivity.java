/*
 * Gives the calendar text screen its template and size dialog listeners, each a
 * DialogDismissHandler with a new InputTextSession of this screen: code 19 for templates, 20 for
 * sizes.
 */
package fenralix.app.newcalendar;

import android.content.DialogInterface;

import fenralix.app.kidsgom.DialogDismissHandler;
import fenralix.app.photobook.InputTextActivity1;

/**
 * The text of a calendar page.
 */
public class CalendarInputTextActivity extends InputTextActivity1 {

    @Override
    protected DialogInterface.OnDismissListener templateListener() {
        return new DialogDismissHandler(new InputTextSession(this), 19);
    }

    @Override
    protected DialogInterface.OnDismissListener sizeListener() {
        return new DialogDismissHandler(new InputTextSession(this), 20);
    }
}
