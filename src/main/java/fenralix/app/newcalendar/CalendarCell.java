/*
 * Adds a oneTouch flag and path helpers to PageCell.
 */
package fenralix.app.newcalendar;

import model.PageCell;

/**
 * A photo cell of a calendar.
 */
public class CalendarCell extends PageCell {
    public boolean oneTouch;


    /** The lower-case extension of the file name in path. */
    public String getExtension() {
        // Uses the last dot, so "a.b.png" gives "png"; no dot gives an empty string. Unlike
        // hasImage, this needs a non-null path.
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    public boolean hasImage() {
        return path != null && !path.isEmpty();
    }
}
