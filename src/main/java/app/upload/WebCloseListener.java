/*
 * Ties a close button to the web view and dialog it should tear down; which teardown runs depends
 * on the kind fixed at construction.
 */
package app.upload;

import android.view.View;
import android.webkit.WebView;

/**
 * Kind 0: the close button of a popup WebDialog tears down its web view and the dialog.
 */
public final class WebCloseListener implements View.OnClickListener {

    public final int kind;
    public final WebDialog dialog;
    public final WebView webView;

    public WebCloseListener(int kind, WebDialog dialog, WebView webView) {
        this.kind = kind;
        this.dialog = dialog;
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        // Any kind other than 0 makes the tap do nothing.
        if (kind == 0) {
            WebDialog.dismissWebView(webView, dialog);
        }
    }
}
