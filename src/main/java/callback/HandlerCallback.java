/*
 * Routes handler messages by the case fixed at construction. Only case 3 with message 1 is
 * handled, by running the upload task's progress refresh on the handler's thread.
 */
package callback;

import android.os.Handler;
import android.os.Message;

import app.upload.PreviewUploadTask;

/**
 * The task's handler callback. Case 3 is the upload task: message 1 refreshes the total percent on
 * the upload screen.
 */
public final class HandlerCallback implements Handler.Callback {
    public final Object owner;
    public final int caseId;

    public HandlerCallback(Object owner, int caseId) {
        this.owner = owner;
        this.caseId = caseId;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for anything else lets the Handler run its own handleMessage.
        if (caseId == 3 && msg.what == 1) {
            ((PreviewUploadTask) owner).onProgressUpdate(new Object[0]);
            return true;
        }
        return false;
    }
}
