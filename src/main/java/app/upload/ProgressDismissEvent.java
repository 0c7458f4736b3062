package app.upload;

import android.content.Context;

/**
 * Asks whether to stop the work in progress; "예" leaves confirmed true, "아니오" and Back false.
 */
public class ProgressDismissEvent extends ConfirmDialog {

    public ProgressDismissEvent(Context context, String message) {
        super(context, message, "예", "아니오");
    }
}
