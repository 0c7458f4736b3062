/*
 * Holds a CalendarPhotoManageActivity in a final field, set once by the constructor, so it can be
 * passed on as one object.
 */
package fenralix.app.calendar;

/**
 * The calendar photo order screen applying its new order.
 */
public class PhotoManageHolder {
    public final CalendarPhotoManageActivity activity;

    public PhotoManageHolder(CalendarPhotoManageActivity activity) {
        this.activity = activity;
    }
}
