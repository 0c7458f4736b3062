package fenralix.app.newcalendar.newcalendar_s8;

import fenralix.app.gallery.PhotoPickActivity;

/**
 * The photo picker of the S8 calendar (MultiTypeCallback type 11): a tap selects the photo or
 * takes it out of the selection.
 */
public class CalendarS8_SelectImageActivity extends PhotoPickActivity {

    public CalendarS8_SelectImageActivity() {
        super(11);
    }

    public static void handleImageClick(CalendarS8_SelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }
}
