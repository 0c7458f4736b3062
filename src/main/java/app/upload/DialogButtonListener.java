package app.upload;

import android.view.View;

import app.callback.UploadCallback;
import app.wrapper.HostWrapper;

/**
 * Kind 0 dismisses the upload screen (UploadSession) and any other kind confirms it; the WebDialog is dismissed
 * either way. resultMessage must be an UploadCallback whose wrapper is a HostWrapper holding an
 * UploadSession. When it is null, only the dialog closes.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final WebDialog dialog;
    public final int kind;

    public DialogButtonListener (final WebDialog dialog, final int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.kind == 0) {
            UploadCallback callback = (UploadCallback) dialog.resultMessage;
            if (callback != null) {
                UploadSession host = (UploadSession) ((HostWrapper) callback.wrapper).host;
                host.dismiss();
            }
            dialog.dismiss();
        } else {
            UploadCallback callback = (UploadCallback) dialog.resultMessage;
            if (callback != null) {
                UploadSession host = (UploadSession) ((HostWrapper) callback.wrapper).host;
                host.confirm();
            }
            dialog.dismiss();
        }
    }
}
