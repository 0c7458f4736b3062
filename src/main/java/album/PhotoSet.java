/*
 * Holds a set's photos with its colour and design codes, both empty by default.
 */
package album;

import java.util.ArrayList;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A wood photo set.
 */
public class PhotoSet {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public String colorCode = "";
    public String designCode = "";
}
