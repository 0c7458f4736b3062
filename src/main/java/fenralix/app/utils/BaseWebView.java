/*
 * Declares a WebView subclass with only the Context and AttributeSet constructor, the one that
 * layout inflation calls.
 */
package fenralix.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the app's layouts.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
