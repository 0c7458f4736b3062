/*
 * Is a ConfirmDialog with a fixed update prompt and two fixed button labels, passed in that order
 * to the ConfirmDialog constructor.
 */
package frames;

import android.content.Context;

import app.upload.ConfirmDialog;

/**
 * Offers the aluminium frame designs newer than the ones on the device; "예" leaves confirmed true.
 */
public class AluminumResultEvent extends ConfirmDialog {

    public AluminumResultEvent(Context context) {
        super(context, "새로운 디자인이 있습니다.\n업데이트 할까요?", "예", "아니오");
    }
}
