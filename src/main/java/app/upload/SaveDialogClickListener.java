/*
 * One listener per button of a MoveToCartDialog; the index given at construction decides whether a
 * tap confirms, and every tap closes the dialog.
 */
package app.upload;

import android.view.View;

/**
 * Index 0 (OK) sets MoveToCartDialog.confirmed; any other index only dismisses.
 */
public final class SaveDialogClickListener implements View.OnClickListener {

    public final MoveToCartDialog dialog;
    public final int index;

    public SaveDialogClickListener(final MoveToCartDialog dialog, final int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // confirmed is set before dismiss, so anything reacting to the dismissal already sees the
        // answer.
        if (index == 0) {
            dialog.confirmed = true;
        }
        dialog.dismiss();
    }
}
