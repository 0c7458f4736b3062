package fenralix.app.newcalendar.newcalendar_s8;

import fenralix.app.kidsgom.KidsBookActivityHolder;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * Picks the photos of an S8 calendar.
 */
public class CalendarS8_SelectImageActivity extends SelectImageActivity {

    @Override
    protected void next() {
        new KidsBookActivityHolder(this, 20).execute();
    }
}
