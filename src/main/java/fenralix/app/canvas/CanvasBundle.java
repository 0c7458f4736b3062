/*
 * Plain holder: photos starts as an empty list and both codes as empty strings, not null.
 */
package fenralix.app.canvas;

import java.util.ArrayList;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A canvas order.
 */
public class CanvasBundle {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public String colorCode = "";
    public String designCode = "";
}
