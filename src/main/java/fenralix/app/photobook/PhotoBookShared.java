/*
 * Static state for the photo-book screens that lasts for the life of the process. The cover and
 * curl screens clear and refill pendingPhotos, and its first entry is the cover.
 */
package fenralix.app.photobook;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * State shared by the photo-book screens: the frame colours and the photos of the theme book
 * being made, a page each (let go when another theme is chosen).
 */
public final class PhotoBookShared {

    public static final int[] colors = {Color.RED, Color.BLUE, Color.BLACK};
    public static final ArrayList<String> pendingPhotos = new ArrayList<>();

    private PhotoBookShared() {
    }
}
