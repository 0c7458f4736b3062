package fenralix.app.photocard;

import java.util.ArrayList;
import java.util.List;

import app.upload.PhotoCardListDialog;
import fenralix.app.StickerEditorBase;
import fenralix.app.dicabook.StickerItem;

/**
 * The photo-card editor; its design is picked from designs, whose previews are on the server.
 */
public class PhotoCardEditActivity extends StickerEditorBase {

    public final List<StickerItem> designs = new ArrayList<>();
    public StickerItem design;

    @Override
    public void openDesignList() {
        PhotoCardListDialog dialog = new PhotoCardListDialog(this);
        dialog.activity = this;
        dialog.items = designs;
        dialog.show();
    }

    public void applyDesign(StickerItem item) {
        design = item;
        showDesign(item.fileName);
    }
}
