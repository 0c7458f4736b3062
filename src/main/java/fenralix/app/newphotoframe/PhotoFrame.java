/*
 * Plain data for a photo frame: frame type, colour and design codes, paper type and photo items,
 * with empty strings and an empty list by default.
 */
package fenralix.app.newphotoframe;

import java.util.ArrayList;
import java.util.List;
import fenralix.app.photoprint.id.PhotoItem;

/**
 * A photo frame: its frame type, colour, design, paper and photos.
 */
public class PhotoFrame {
    public int frameType;
    public String colorCode = "";
    public String designCode = "";
    public int paperType;
    public List<PhotoItem> photos = new ArrayList<>();
}
