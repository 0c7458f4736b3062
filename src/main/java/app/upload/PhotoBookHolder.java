/*
 * Click handler for ConfirmDialog2. Type 0 is the confirm button: it dismisses only when
 * dismissOnConfirm is true, then runs confirmCallback if one is set. Any other type just
 * dismisses, with no callback.
 */
package app.upload;

import android.view.View;

public final class PhotoBookHolder implements View.OnClickListener {

    public final ConfirmDialog2 dialog;
    public final int type;

    public PhotoBookHolder(ConfirmDialog2 dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }



    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // Dismissal comes before the callback, so the callback runs with the dialog
                // already closed when dismissOnConfirm is true.
                if (dialog.dismissOnConfirm) {
                    dialog.dismiss();
                }
                // 리스너가 설정되어 있다면 콜백 실행
                if (dialog.confirmCallback != null) {
                    dialog.confirmCallback.onConfirm();
                }
                break;

            default:
                dialog.dismiss();
                break;
        }
    }
}
