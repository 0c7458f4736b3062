/*
 * Holds a goods design's photos and its color, design, front and back codes; the codes start as
 * empty strings, never null.
 */
package goods;

import java.util.ArrayList;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A goods design with front and back images.
 */
public class ImageSlot {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public String colorCode = "";
    public String designCode = "";
    public String frontCode = "";
    public String backCode = "";
}
