/*
 * Adds only a kind number to the platform WebViewClient; no page callbacks are overridden in this
 * class.
 */
package fenralix.app;

import android.webkit.WebViewClient;

/**
 * The web view client of a popup web view; kind 2 is the question list's: pages load in the popup.
 */
public final class ChildWebViewClient extends WebViewClient {

    public final int kind;

    public ChildWebViewClient(int kind) {
        this.kind = kind;
    }
}
