/*
 * Answers a page dialog that was cancelled by calling cancel on its JsResult, which lets the
 * page's alert or confirm call return.
 */
package fenralix.app;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * A page's alert or confirm shown as a dialog that was cancelled (back, outside): the page gets
 * cancel. Kinds 0, 1 payment, 2, 3 web view screen, 4, 5 question list.
 */
public final class JsResultCancelListener implements DialogInterface.OnCancelListener {

    public final JsResult result;
    public final int kind;

    public JsResultCancelListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A JsResult must be confirmed or cancelled once, or the page's script stays waiting.
        result.cancel();
    }
}
