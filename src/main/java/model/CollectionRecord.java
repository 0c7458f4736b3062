/*
 * Starts with an empty photo list and a cover whose design code is empty, so neither the list nor
 * the cover is null.
 */
package model;

import java.util.ArrayList;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A collection print order and its cover design.
 */
public class CollectionRecord {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public Design cover = new Design();


    /** The design a record is made on. */
    public static class Design {
        public String designCode = "";
    }
}
