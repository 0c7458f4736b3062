/*
 * Holds the name of the icon a sticker page item draws; the name is fixed once the item is made
 * and is serializable with its page.
 */
package fenralix.app.sticker;

import java.io.Serializable;

/**
 * An item of a sticker page, drawn with its icon.
 */
public class StickerItem implements Serializable {

    public final String iconName;

    public StickerItem(String iconName) {
        this.iconName = iconName;
    }
}
