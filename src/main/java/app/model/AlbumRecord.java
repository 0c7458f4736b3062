/*
 * Holds an album or pet order's chosen photos and its design code, both starting empty rather than
 * null.
 */
package app.model;

import java.util.ArrayList;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * An album or pet order.
 */
public class AlbumRecord {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    /** The design it is made on. */
    public String designCode = "";
}
