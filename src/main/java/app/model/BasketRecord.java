/*
 * Holds a photo pack order: its record id, the path of its pack design source, its photos and an
 * untyped product list, with strings and lists starting empty so none is null.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import fenralix.app.photoprint.id.PhotoItem;

/**
 * A photo pack order: its design record, pack, photos and products.
 */
public class BasketRecord {
    public long recordId;
    public String packSource = "";
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public List products = new ArrayList();
}
