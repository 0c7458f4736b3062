package app.callback;

import app.upload.UploadSession;
import app.wrapper.HostWrapper;

/**
 * Tells the upload screen that the task stopped on a network failure, so that it can ask whether
 * to continue.
 */
public final class UploadCallback {
    public final Object wrapper;

    public UploadCallback(HostWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void onUploadFailed() {
        ((UploadSession) ((HostWrapper) wrapper).host).askToContinue();
    }
}
