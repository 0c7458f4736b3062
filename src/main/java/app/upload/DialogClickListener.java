/*
 * Serves both the close button and the rows of StickerListDialog, which are told apart by the kind
 * fixed at construction.
 */
package app.upload;

import android.view.View;

/**
 * StickerListDialog's handler. Kind 0 (close) dismisses; kind 1 (a row, tagged with its
 * position) sets that background on the editor and dismisses.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final StickerListDialog dialog;
    public final int kind;

    public DialogClickListener(final StickerListDialog dialog, final int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Any kind other than 1 only dismisses; for a row, the tag must be its Integer position in
        // items.
        if (kind == 1) {
            dialog.activity.applyBackground(dialog.items.get((Integer) v.getTag()));
        }
        dialog.dismiss();
    }
}
