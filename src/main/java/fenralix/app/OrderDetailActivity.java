package fenralix.app;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.upload.WebChromeHandler;

/**
 * The order detail screen: the order's web page ("URL" of the intent).
 */
public class OrderDetailActivity extends BaseActivity {

    public WebView webView;
    public WebView popupWebView;
    public ViewGroup webContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webContainer = findViewById(R.id.web_container);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebChromeClient(new WebChromeHandler(this, 3));
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
