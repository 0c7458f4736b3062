package fenralix.app.newcalendar;

import java.util.ArrayList;

/**
 * A calendar page: its layout (1 and 8 hold photos) and its photo frames (null is empty).
 */
public class CalendarPage {

    public final int layoutType;
    public final ArrayList<String> photos = new ArrayList<>();

    public CalendarPage(int layoutType) {
        this.layoutType = layoutType;
    }
}
