/*
 * Holds a frame or canvas order: its photos, an untyped item list, a nested design with its code,
 * and an int frame type that starts at 0 until set.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A media (frame, canvas) order.
 */
public class MediaRecord {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public List items = new ArrayList();
    public Design design = new Design();
    public int frameType;


    /** The design a record is made on. */
    public static class Design {
        public String designCode = "";
    }
}
