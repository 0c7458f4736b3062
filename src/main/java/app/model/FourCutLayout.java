/*
 * Holds a four-cut diary layout: its photos, an untyped list of cells and a nested design with its
 * design code, all created empty so none starts null.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A four-cut diary layout.
 */
public class FourCutLayout {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public List cells = new ArrayList();
    public Design design = new Design();


    /** The design a record is made on. */
    public static class Design {
        public String designCode = "";
    }
}
