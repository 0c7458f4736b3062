/*
 * What run does depends on kind, and kind also decides how target and arg are typed. Only kind 2
 * does anything; any other kind runs as a no-op. For kind 2, target must be a PaperEstimateBridge
 * and arg a String. The popup's paperEstimateCallback must be both a MainHomeAction and a
 * ValueCallback of String, or the casts throw ClassCastException.
 */
package task;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.upload.PaperEstimateBridge;
import app.upload.WebDialog;
import fenralix.app.MainHomeAction;
import fenralix.app.R;

/**
 * Work posted to the main thread. Kind 2: the paper estimate from the popup's page goes to the
 * action its WebDialog holds, only while the popup shows a page of the home page's host.
 */
public final class DeferredRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object arg;

    public DeferredRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 2) {
            WebDialog popup = ((PaperEstimateBridge) target).host;
            // String.valueOf turns a null URL into the text "null", which parses to a Uri with no
            // host, so a popup with no page loaded fails the host check below.
            Uri page = Uri.parse(String.valueOf(((WebView) popup.findViewById(R.id.webV)).getUrl()));
            Uri home = Uri.parse(String.valueOf(((MainHomeAction) popup.paperEstimateCallback).activity.webView.getUrl()));
            if (page.getHost() != null && page.getHost().equals(home.getHost()))
                ((ValueCallback<String>) popup.paperEstimateCallback).onReceiveValue((String) arg);
        }
    }
}
