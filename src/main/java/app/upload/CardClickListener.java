/*
 * Handles a tap on a card design row by passing the design at that row's position to the card
 * editor, then closing the list.
 */
package app.upload;

import android.view.View;

/**
 * A tap on a row of CardListDialog (tagged with its position): the editor takes that design, and the list
 * closes.
 */
public final class CardClickListener implements View.OnClickListener {

    public final CardListDialog dialog;

    public CardClickListener(final CardListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The row's tag must be its Integer position in items; the design is applied before the
        // dialog closes.
        dialog.activity.applyDesign(dialog.items.get((Integer) v.getTag()));
        dialog.dismiss();
    }
}
