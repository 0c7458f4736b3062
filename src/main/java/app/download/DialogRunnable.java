/*
 * Runs on one action code, fixed at construction, against a DownloadCallback. Codes 0, 1 and 4
 * call onFailure, and 2 and 3 call onSuccess. Code 5 hides the loading indicator and asks, with a
 * yes/no dialog, whether to open the download folder. Any other code hides the indicator and shows
 * a notice that the download failed.
 */
package app.download;

import app.upload.ConfirmDialog;
import app.upload.MessageDialog;

import android.app.Dialog;

import java.io.Serializable;

import fenralix.app.BaseActivity;
import fenralix.app.DialogDismissHandler;
import fenralix.app.DownloadCallback;

public final class DialogRunnable implements Runnable {

    public final int action;
    public final DownloadCallback target;

    public DialogRunnable(DownloadCallback target, int action) {
        this.action = action;
        this.target = target;
    }

    /**
     * The extra argument is accepted but not stored, so both constructors give the same behaviour.
     */
    public DialogRunnable(DownloadCallback target, Serializable extra, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.action) {
            case 0:
                this.target.onFailure();
                break;
            case 1:
                this.target.onFailure();
                break;
            case 2:
                this.target.onSuccess();
                break;
            case 3:
                this.target.onSuccess();
                break;
            case 4:
                this.target.onFailure();
                break;
            case 5: {
                // Codes from 5 up read the activity straight from the callback's field, so it must
                // be set before this runs.
                BaseActivity activity = this.target.activity;
                activity.dismissLoading();
                Dialog dialog = new ConfirmDialog(activity, "파일 다운로드에 성공했습니다.\n다운로드 폴더를 열겠습니까?", "예", "아니오");
                dialog.show();
                // What happens after the dialog closes is left to a DialogDismissHandler created
                // with code 1.
                dialog.setOnDismissListener(new DialogDismissHandler(1));
                break;
            }
            default: {
                BaseActivity activity = this.target.activity;
                activity.dismissLoading();
                new MessageDialog(activity, "알림", "파일 다운로드에 실패했습니다.").show();
                break;
            }
        }

    }
}
