package fenralix.app.sticker;

import java.util.ArrayList;

/**
 * A sticker book page: the paths of its photos (null is an empty frame).
 */
public class StickerPage {
    public ArrayList<String> photos = new ArrayList<>();
}
