package fenralix.app.namesticker;

import java.util.ArrayList;

import app.upload.StickerListDialog;
import fenralix.app.StickerEditorBase;
import fenralix.app.dicabook.StickerItem;

/**
 * The name-sticker editor; its background is picked from config.xml's group for sizeGroup.
 */
public class NameStickerEditActivity extends StickerEditorBase {

    /** The size of the sticker being made. */
    public static SizeGroup sizeGroup = new SizeGroup("small");

    public StickerItem background;

    @Override
    public void openDesignList() {
        StickerListDialog dialog = new StickerListDialog(this);
        dialog.activity = this;
        dialog.items = new ArrayList<>();
        dialog.show();
    }

    public void applyBackground(StickerItem item) {
        background = item;
        showDesign(item.thumbName);
    }

    public static final class SizeGroup {

        private final String name;

        public SizeGroup(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
