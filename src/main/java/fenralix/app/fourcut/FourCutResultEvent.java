/*
 * A yes/no confirm dialog with a fixed message saying there are new designs and asking whether to
 * update; all of its behavior comes from ConfirmDialog.
 */
package fenralix.app.fourcut;

import android.content.Context;

import app.upload.ConfirmDialog;

/**
 * Offers the four-cut designs newer than the ones on the device; "예" leaves confirmed true.
 */
public class FourCutResultEvent extends ConfirmDialog {

    public FourCutResultEvent(Context context) {
        super(context, "새로운 디자인이 있습니다.\n업데이트 할까요?", "예", "아니오");
    }
}
