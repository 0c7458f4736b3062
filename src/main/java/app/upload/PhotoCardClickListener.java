/*
 * Handles a tap on a photo-card design row by applying the design at that row's position to the
 * photo-card editor, then closing the list.
 */
package app.upload;

import android.view.View;

/**
 * A tap on a row of PhotoCardListDialog (tagged with its position): the editor takes that design, and the list
 * closes.
 */
public final class PhotoCardClickListener implements View.OnClickListener {

    public final PhotoCardListDialog dialog;

    public PhotoCardClickListener(final PhotoCardListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The row's tag must be its Integer position in items.
        dialog.activity.applyDesign(dialog.items.get((Integer) v.getTag()));
        dialog.dismiss();
    }
}
