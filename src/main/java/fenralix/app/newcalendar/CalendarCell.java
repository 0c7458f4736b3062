package fenralix.app.newcalendar;

/**
 * A photo cell of a calendar.
 */
public class CalendarCell {
    public String path = "";
    public String fileName = "";
    public boolean oneTouch;


    /** The lower-case extension of the file name in path. */
    public String getExtension() {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    public boolean hasImage() {
        return path != null && !path.isEmpty();
    }
}
