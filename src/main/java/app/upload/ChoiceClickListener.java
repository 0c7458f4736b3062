/*
 * Records which of CartSavedDialog's buttons was pressed by storing this listener's fixed index in
 * the dialog, then closes it.
 */
package app.upload;

import android.view.View;

/**
 * Leaves the index of the pressed button in CartSavedDialog.result and dismisses.
 */
public final class ChoiceClickListener implements View.OnClickListener {

    public final CartSavedDialog dialog;
    public final int index;

    public ChoiceClickListener(final CartSavedDialog dialog, final int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // result is set before dismiss, so a dismiss listener already sees the choice.
        dialog.result = index;
        dialog.dismiss();
    }
}
