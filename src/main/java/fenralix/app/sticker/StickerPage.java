package fenralix.app.sticker;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of a sticker book: its background, items and photo frames (null is empty).
 */
public class StickerPage implements Serializable {

    public ArrayList<String> photos = new ArrayList<>();
    public final ArrayList<StickerItem> items = new ArrayList<>();
    private final String backgroundName;

    public StickerPage(String backgroundName) {
        this.backgroundName = backgroundName;
    }

    public String getBackgroundName() {
        return backgroundName;
    }
}
