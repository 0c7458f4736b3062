/*
 * Acts on a dialog's dismissal by kind. Only kind 1 does anything: it opens the system downloads
 * view when the confirm dialog was confirmed.
 */
package fenralix.app;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;

import app.upload.ConfirmDialog;

/**
 * Kind 1: a confirmed "open the download folder?" opens the downloads view.
 */
public final class DialogDismissHandler implements DialogInterface.OnDismissListener {

    public final int kind;

    public DialogDismissHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The ConfirmDialog cast comes after the kind test, so other kinds may be attached to any
        // dialog without failing.
        if (kind == 1 && ((ConfirmDialog) dialog).confirmed) {
            ((Dialog) dialog).getContext().startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
        }
    }
}
