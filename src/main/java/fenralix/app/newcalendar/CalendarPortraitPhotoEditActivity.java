/*
 * Runs the shared FilterEditActivity for portrait calendar photos, only giving its filter dialog a
 * DialogDismissHandler with code 17.
 */
package fenralix.app.newcalendar;

import android.content.DialogInterface;

import fenralix.app.kidsgom.DialogDismissHandler;
import fenralix.app.photoprint.FilterEditActivity;

/**
 * Edits a photo of a portrait calendar.
 */
public class CalendarPortraitPhotoEditActivity extends FilterEditActivity {

    @Override
    protected DialogInterface.OnDismissListener filterListener() {
        return new DialogDismissHandler(this, 17);
    }
}
