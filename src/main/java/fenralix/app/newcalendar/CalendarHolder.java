/*
 * Groups a photo list, a sticker list and an owner in final fields; the lists are stored as given,
 * so changes made through the holder reach the caller's lists.
 */
package fenralix.app.newcalendar;

import java.util.List;

/**
 * The photos and stickers that an editor keeps when its design changes, with the editor.
 */
public final class CalendarHolder {

    public final List<String> photos;
    public final List<String> stickers;
    public final Object owner;

    public CalendarHolder(List<String> photos, List<String> stickers, Object owner) {
        this.photos = photos;
        this.stickers = stickers;
        this.owner = owner;
    }
}
