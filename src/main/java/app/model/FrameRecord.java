/*
 * Holds a framed page set's photos and a nested design with its design code, both created empty at
 * construction.
 */
package app.model;

import java.util.ArrayList;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A framed page set.
 */
public class FrameRecord {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public Design design = new Design();


    /** The design a record is made on. */
    public static class Design {
        public String designCode = "";
    }
}
