/*
 * Reacts to the closing of a dialog according to caseId, with owner as the object that the case
 * acts on.
 */
package album;

import android.content.DialogInterface;
import android.view.View;

import app.upload.PreviewUploadTask;
import fenralix.app.R;

/**
 * Dismiss listener of the upload dialogs. Case 7 is the upload task's error dialog: once it is
 * closed, the screen offers to continue the upload.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final Object owner;
    public final int caseId;

    public DismissListener(Object owner, int caseId) {
        this.owner = owner;
        this.caseId = caseId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only case 7 does anything, and then owner must be a PreviewUploadTask or the cast
        // throws.
        if (caseId == 7) {
            ((PreviewUploadTask) owner).session.findViewById(R.id.btn_continue_upload).setVisibility(View.VISIBLE);
        }
    }
}
