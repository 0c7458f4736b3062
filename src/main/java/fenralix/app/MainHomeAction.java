/*
 * Carries script results from the home screen's popup to its main page. Only kind 3 is handled;
 * other kinds are ignored.
 */
package fenralix.app;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/**
 * Work the home screen hands to its popup. Kind 3: a paper estimate that the popup's page made goes
 * to the home page's estimatePaper(json).
 */
public final class MainHomeAction implements ValueCallback<String> {

    public final MainHomeActivity activity;
    public final int kind;

    public MainHomeAction(MainHomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(String json) {
        if (kind == 3) {
            // JSONObject.quote makes the text a quoted, escaped script string. So the JSON {"a":1}
            // arrives as a string argument with its inner quotes escaped, and is never run as
            // code.
            activity.webView.evaluateJavascript("estimatePaper(" + JSONObject.quote(json) + ");", null);
        }
    }
}
