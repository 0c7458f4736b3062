/*
 * Holds one page's photo path, photo object and size; a new page has an empty path and an 800 by
 * 800 size.
 */
package fenralix.app.kidsgom;

import model.Photo;

/**
 * A page of a kids book.
 */
public class KidsPage {
    /** The photo on the page. */
    public String path = "";
    public Photo photo = new Photo();
    /** Its width and height in design units. */
    public float[] size = {800, 800};
}
