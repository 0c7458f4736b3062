package fenralix.app.transparentphotocard;

import java.util.ArrayList;
import java.util.List;

import app.upload.CardListDialog;
import fenralix.app.StickerEditorBase;
import fenralix.app.dicabook.StickerItem;

/**
 * The transparent-card editor; its design is picked from designs, whose files are in CARD_PATH.
 */
public class CardEditActivity extends StickerEditorBase {

    public final List<StickerItem> designs = new ArrayList<>();
    public StickerItem design;

    @Override
    public void openDesignList() {
        CardListDialog dialog = new CardListDialog(this);
        dialog.activity = this;
        dialog.items = designs;
        dialog.show();
    }

    public void applyDesign(StickerItem item) {
        design = item;
        showDesign(item.fileName);
    }
}
