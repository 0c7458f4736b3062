/*
 * Specialises the shared design-list dialog for the transparent-card editor by supplying that
 * editor, list kind 2, and a tap handler that applies the chosen design.
 */
package app.upload;

import android.content.Context;
import android.view.View;

import java.util.List;

import fenralix.app.StickerEditorBase;
import fenralix.app.dicabook.StickerItem;
import fenralix.app.transparentphotocard.CardEditActivity;

/**
 * The transparent-card design list: the files in CARD_PATH, two to a row (PreviewAdapter kind 2).
 * activity and items must be set before show().
 */
public final class CardListDialog extends DesignListDialog {

    /**
     * Read in onCreate as the grid's context and the adapter's editor, and again on every tap, so
     * it must be set before show.
     */
    public CardEditActivity activity;
    public List<StickerItem> items;

    public CardListDialog(final Context context) {
        super(context);
    }

    @Override
    protected StickerEditorBase editor() {
        return activity;
    }

    @Override
    protected int kind() {
        return 2;
    }

    @Override
    protected View.OnClickListener clickListener() {
        // Returns a new listener on each call; the base dialog asks for one each time it is
        // created.
        return new CardClickListener(this);
    }
}
