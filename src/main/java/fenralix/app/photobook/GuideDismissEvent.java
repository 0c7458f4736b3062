/*
 * A guide dialog that passes its context and message unchanged to PageAddDialogResult and adds
 * nothing of its own.
 */
package fenralix.app.photobook;

import android.content.Context;

import app.upload.PageAddDialogResult;

/**
 * A guide that can be turned off with "다시 보지 않기" (dontShowAgain).
 */
public class GuideDismissEvent extends PageAddDialogResult {

    public GuideDismissEvent(Context context, String message) {
        super(context, message);
    }
}
