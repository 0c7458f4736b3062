package fenralix.app.photoframe;

import android.content.Context;

import app.upload.ConfirmDialog;

/**
 * Asks whether to leave a photo-frame screen; "예" leaves confirmed true.
 */
public class FrameDismissEvent extends ConfirmDialog {

    public FrameDismissEvent(Context context, String message) {
        super(context, message, "예", "아니오");
    }
}
