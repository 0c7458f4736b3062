/*
 * Fills the DesignListDialog hooks for the long-sticker editor: activity is the editor, kind 3 and
 * three columns set the layout, and each row tap goes to a LongStickerClickListener that applies
 * the design. The hooks return plain fields, so they reflect activity and items as set when they
 * run.
 */
package fenralix.app.longsticker;

import android.content.Context;
import android.view.View;

import java.util.List;

import app.upload.DesignListDialog;

import fenralix.app.R;
import fenralix.app.StickerEditorBase;
import fenralix.app.dicabook.DicaBookItem;

/**
 * The long-sticker design list: each design's first sticker from the server, three narrow rows
 * across (PreviewAdapter kind 3).
 * activity and items must be set before show().
 */
public final class LongStickerListDialog extends DesignListDialog {

    public LongStickerEditActivity activity;
    public List<DicaBookItem> items;
    public final D5.A_2 imageLoader = new D5.A_2();
    public final int placeholder = R.drawable.placeholder;

    public LongStickerListDialog(final Context context) {
        super(context);
    }

    @Override
    protected StickerEditorBase editor() {
        return activity;
    }

    @Override
    protected int kind() {
        return 3;
    }

    @Override
    protected View.OnClickListener clickListener() {
        return new LongStickerClickListener(this);
    }

    @Override
    protected int spanCount() {
        return 3;
    }
}
