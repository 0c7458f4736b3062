/*
 * Holds an album's photos with its colour type, design code and cover type.
 */
package album;

import java.util.ArrayList;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A photo letter album.
 */
public class AlbumBundle {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public int colorType;
    public String designCode = "";
    public int coverType;
}
