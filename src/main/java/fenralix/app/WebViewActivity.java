package fenralix.app;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * A web page of the shop in its own screen.
 */
public class WebViewActivity extends BaseActivity {

    public WebView popupWebView;
    public ViewGroup webContainer;
    public ValueCallback<Uri[]> filePathCallback;
}
