/*
 * A long-sticker design's parts, row id and design code; getParts returns the parts vector itself,
 * as a raw Vector.
 */
package fenralix.app.longsticker;

import java.util.Vector;

/**
 * A long sticker design.
 */
public class LongStickerItem {
    public Vector<LongStickerPart> parts = new Vector<>();
    public long id;
    public String designCode = "";


    public Vector getParts() {
        return parts;
    }
}
