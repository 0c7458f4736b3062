package fenralix.app.photoframe;

import android.content.Context;

import app.upload.ConfirmDialog;

/**
 * Offers the photo frame designs newer than the ones on the device; "예" leaves confirmed true.
 */
public class FrameDismissEvent extends ConfirmDialog {

    public FrameDismissEvent(Context context) {
        super(context, "새로운 디자인이 있습니다.\n업데이트 할까요?", "예", "아니오");
    }
}
