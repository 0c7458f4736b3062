/*
 * Click handler for QuantityDialog's two buttons. Type 0 cancels by dismissing; any other type
 * marks the dialog confirmed and then dismisses it.
 */
package app.upload;

import android.view.View;

public final class InputDialogButtonListener implements View.OnClickListener {


    public final int type;
    public final QuantityDialog dialog;


    public InputDialogButtonListener(QuantityDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                dialog.dismiss();
                break;

            default: //click_confirm
                // Set before dismiss so that confirmed is already true while the dismissal is
                // handled.
                dialog.confirmed = true;
                dialog.dismiss();
                break;
        }
    }
}
