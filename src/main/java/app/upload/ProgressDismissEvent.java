/*
 * A ConfirmDialog whose question comes from the caller while both button labels stay fixed to "예"
 * and "아니오".
 */
package app.upload;

import android.content.Context;

/**
 * A yes/no question asked before a screen drops its work (leave, stop, delete, apply); "예" leaves confirmed true.
 */
public class ProgressDismissEvent extends ConfirmDialog {

    public ProgressDismissEvent(Context context, String message) {
        super(context, message, "예", "아니오");
    }
}
