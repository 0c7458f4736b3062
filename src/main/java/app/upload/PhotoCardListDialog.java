/*
 * Specialises the shared design-list dialog for the photo-card editor with list kind 1 and a tap
 * handler that applies the chosen design; it also exposes a D5.A_2 instance and a placeholder
 * drawable id as public fields.
 */
package app.upload;

import android.content.Context;
import android.view.View;

import java.util.List;

import fenralix.app.R;
import fenralix.app.StickerEditorBase;
import fenralix.app.dicabook.StickerItem;
import fenralix.app.photocard.PhotoCardEditActivity;

/**
 * The photo-card design list: previews from the server, two to a row (PreviewAdapter kind 1).
 * activity and items must be set before show().
 */
public final class PhotoCardListDialog extends DesignListDialog {

    /**
     * Must be set before show, since onCreate uses it as the grid's context and the adapter's
     * editor.
     */
    public PhotoCardEditActivity activity;
    public List<StickerItem> items;
    public final D5.A_2 imageLoader = new D5.A_2();
    public final int placeholder = R.drawable.placeholder;

    public PhotoCardListDialog(final Context context) {
        super(context);
    }

    @Override
    protected StickerEditorBase editor() {
        return activity;
    }

    @Override
    protected int kind() {
        return 1;
    }

    @Override
    protected View.OnClickListener clickListener() {
        // A new listener on each call, bound to this dialog.
        return new PhotoCardClickListener(this);
    }
}
