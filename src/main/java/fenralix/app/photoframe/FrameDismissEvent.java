/*
 * A ConfirmDialog with yes/no buttons. The one-argument constructor supplies the update message,
 * and the two-argument one takes any message, as DetailViewActivity does when leaving.
 */
package fenralix.app.photoframe;

import android.content.Context;

import app.upload.ConfirmDialog;

/**
 * A yes/no question of the photo-frame screens (a newer design, leaving a screen); "예" leaves
 * confirmed true.
 */
public class FrameDismissEvent extends ConfirmDialog {

    public FrameDismissEvent(Context context) {
        this(context, "새로운 디자인이 있습니다.\n업데이트 할까요?");
    }

    public FrameDismissEvent(Context context, String message) {
        super(context, message, "예", "아니오");
    }
}
