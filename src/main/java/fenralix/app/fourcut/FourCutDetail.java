/*
 * Holds a four-cut frame's data as plain public fields: its photos, an untyped cuts list, a design
 * whose code starts as an empty string, an 800 by 800 size and a rotation.
 */
package fenralix.app.fourcut;

import java.util.ArrayList;
import java.util.List;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A four-cut frame order.
 */
public class FourCutDetail {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public List cuts = new ArrayList();
    public Design layout = new Design();
    public float width = 800;
    public float height = 800;
    public int rotation;


    /** The design a record is made on. */
    public static class Design {
        public String designCode = "";
    }
}
