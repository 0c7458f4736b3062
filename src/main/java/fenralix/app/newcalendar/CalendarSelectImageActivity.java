package fenralix.app.newcalendar;

import app.stream.MultiTypeHandler;
import fenralix.app.gallery.PhotoPickActivity;
import gallery.ImageClickListener;

/**
 * The photo picker of the calendar (MultiTypeHandler type 9): a tap selects the photo or takes it
 * out of the selection.
 */
public class CalendarSelectImageActivity extends PhotoPickActivity {

    public CalendarSelectImageActivity() {
        super(9);
    }

    @Override
    protected ImageClickListener tapListener() {
        return new MultiTypeHandler(this, tapType);
    }

    public static void handleImageClick(CalendarSelectImageActivity activity, int position) {
        toggleSelection(activity, position);
    }
}
