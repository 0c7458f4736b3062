/*
 * The which argument is ignored: only the kind fixed at construction decides between cancel and
 * confirm, so the same class serves both buttons of the dialog.
 */
package ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * A button of a page's alert or confirm shown as a dialog: kinds 7, 10 and 13 (cancel) answer
 * cancel, the others (OK) confirm.
 */
public final class JsResultButtonListener implements DialogInterface.OnClickListener {

    public final JsResult result;
    public final int kind;

    public JsResultButtonListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 7 || kind == 10 || kind == 13) {
            result.cancel();
        } else {
            result.confirm();
        }
    }
}
