package fenralix.app.dicabook;

import java.util.ArrayList;
import java.util.List;

/**
 * One product design made of stickers; a list shows it by its first sticker.
 */
public class DicaBookItem {

    public List<StickerItem> stickers = new ArrayList<>();
}
