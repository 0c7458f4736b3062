/*
 * A mutable holder for one design that its readers fill field by field. codes is final, so its
 * list is kept and only filled, while stickers may be replaced by another list.
 */
package fenralix.app.dicabook;

import java.util.ArrayList;
import java.util.List;

/**
 * A dicabook product design: its line (key), its group, the option codes it is made in, the
 * stickers it is made of (a list shows it by its first sticker), and its code and price.
 */
public class DicaBookItem {

    public String key;
    public String group;
    public final ArrayList<String> codes = new ArrayList<>();
    public List<StickerItem> stickers = new ArrayList<>();

    /**
     * These strings start empty rather than null, unlike key, group and code.
     */
    public String layout = "";
    public String shapeCode = "";
    public String colorCode = "";
    public String pageCode = "";
    public String designCode = "";
    public String code;
    public int price;
}
