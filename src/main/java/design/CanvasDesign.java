/*
 * Holds one canvas design order. The photo list and the three codes start as an empty list and
 * empty strings, so readers need no null checks until something assigns null.
 */
package design;

import java.util.ArrayList;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A canvas design order.
 */
public class CanvasDesign {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public String colorCode = "";
    public String designCode = "";
    public String optionCode = "";
}
