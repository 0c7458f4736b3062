/*
 * Reads the position tag of the tapped row, hands that design from the dialog's items to its
 * editor and closes the dialog.
 */
package fenralix.app.longsticker;

import android.view.View;

/**
 * A tap on a row of LongStickerListDialog (tagged with its position): the editor takes that design, and the list
 * closes.
 */
public final class LongStickerClickListener implements View.OnClickListener {

    public final LongStickerListDialog dialog;

    public LongStickerClickListener(final LongStickerListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer within items; activity and items are read as they are at
        // click time.
        dialog.activity.applyDesign(dialog.items.get((Integer) v.getTag()));
        dialog.dismiss();
    }
}
