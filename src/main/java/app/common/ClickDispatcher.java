/*
 * Handles a click according to the kind the handler was built with, acting on target.
 */
package app.common;

import android.view.View;

import app.upload.ProductInfoDialog;

/**
 * Button handler chosen by kind. Kind 16: ProductInfoDialog's OK closes it.
 */
public final class ClickDispatcher implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public ClickDispatcher(final Object target, final int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Other kinds do nothing; with kind 16, target must be a ProductInfoDialog.
        if (kind == 16) {
            ((ProductInfoDialog) target).dismiss();
        }
    }
}
