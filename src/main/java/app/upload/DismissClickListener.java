/*
 * Kind 0 sets MessageDialog.confirmed to true before dismissing; any other kind only dismisses, so
 * confirmed keeps its earlier value.
 */
package app.upload;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final int kind;
    public final MessageDialog dialog;

    public DismissClickListener (final MessageDialog dialog, final int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            dialog.confirmed = true;
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }
}
