/*
 * Holds a name sticker sheet's parts, image path, size code and design type; sizeCode returns the
 * size field unchanged.
 */
package fenralix.app.namesticker;

import java.util.ArrayList;
import java.util.List;

/**
 * A name sticker sheet.
 */
public class NameStickerItem {
    public List<NameStickerPart> parts = new ArrayList<>();
    public long id;
    public String imagePath = "";
    public String size = "";
    public int designType;


    public String sizeCode() {
        return size;
    }
}
