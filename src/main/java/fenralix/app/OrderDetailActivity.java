package fenralix.app;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The order detail screen: the order's web page.
 */
public class OrderDetailActivity extends BaseActivity {

    public WebView popupWebView;
    public ViewGroup webContainer;
}
