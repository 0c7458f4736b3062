package app.upload;

import android.view.View;

/**
 * Kind 0 clears ConfirmDialog.confirmed and any other kind sets it. Both then dismiss, so
 * confirmed holds the choice once the dialog closes.
 */
public final class ConfirmClickListener implements View.OnClickListener {

    public final int kind;
    public final ConfirmDialog dialog;

    public ConfirmClickListener (final ConfirmDialog dialog, final int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            dialog.confirmed = false;
            dialog.dismiss();
        } else {
            dialog.confirmed = true;
            dialog.dismiss();
        }
    }
}
