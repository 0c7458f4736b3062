/*
 * Carries a DismissDispatcher, a page index and a kind. On dismissal it moves the apparel editor
 * to that page when the ConfirmDialog was confirmed.
 */
package fenralix.app.apparel;

import android.content.DialogInterface;

import app.upload.ConfirmDialog;
import download.DismissDispatcher;
import holder.ActivityHolder;

/**
 * Moves the apparel editor to the page with an empty frame once the user agrees.
 */
public class ApparelPageDismissListener implements DialogInterface.OnDismissListener {
    public final DismissDispatcher dispatcher;
    public final int page;
    public final int kind;

    public ApparelPageDismissListener(DismissDispatcher dispatcher, int page, int kind) {
        this.dispatcher = dispatcher;
        this.page = page;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The casts require a ConfirmDialog and a dispatcher whose target is an ActivityHolder
        // around an ApparelEditActivity; anything else throws ClassCastException. A declined
        // dialog leaves the page as it is.
        if (((ConfirmDialog) dialog).confirmed) {
            ((ApparelEditActivity) ((ActivityHolder) dispatcher.target).activity).showPage(page);
        }
    }
}
