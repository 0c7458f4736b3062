package fenralix.app.longsticker;

import java.util.ArrayList;
import java.util.List;

import fenralix.app.StickerEditorBase;
import fenralix.app.dicabook.DicaBookItem;

/**
 * The long-sticker editor; its design is picked from designs, shown by their first stickers'
 * previews on the server.
 */
public class LongStickerEditActivity extends StickerEditorBase {

    public final List<DicaBookItem> designs = new ArrayList<>();
    public DicaBookItem design;

    @Override
    public void openDesignList() {
        LongStickerListDialog dialog = new LongStickerListDialog(this);
        dialog.activity = this;
        dialog.items = designs;
        dialog.show();
    }

    public void applyDesign(DicaBookItem item) {
        design = item;
        showDesign(item.stickers.get(0).fileName);
    }
}
