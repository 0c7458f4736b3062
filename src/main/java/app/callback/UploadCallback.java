/*
 * Shows the upload screen's question whether to continue after an upload fails on the network.
 */
package app.callback;

import app.upload.UploadSession;
import app.upload.WebDialog;
import app.wrapper.HostWrapper;

/**
 * Tells the upload screen that the task stopped on a network failure: it asks whether to continue
 * (WebDialog kind 0, whose buttons reach the screen's dismiss and confirm).
 */
public final class UploadCallback {
    public final Object wrapper;

    public UploadCallback(HostWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void onUploadFailed() {
        // The wrapper must hold an UploadSession; the dialog shows the session's error message and
        // detail on two lines, and gets this callback as its result target.
        UploadSession host = (UploadSession) ((HostWrapper) wrapper).host;
        WebDialog question = new WebDialog(host);
        question.messageText = host.errorMessage + "\n" + host.errorDetail;
        question.resultMessage = this;
        question.show();
    }
}
