package fenralix.app.newcalendar;

import fenralix.app.kidsgom.KidsBookActivityHolder;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * Picks the photos of a calendar.
 */
public class CalendarSelectImageActivity extends SelectImageActivity {

    @Override
    protected void next() {
        new KidsBookActivityHolder(this, 13).execute();
    }
}
