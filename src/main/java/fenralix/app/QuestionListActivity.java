package fenralix.app;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.upload.WebChromeHandler;
import download.DownloadStartListener;

/**
 * The question list screen: the user's inquiries as a web page ("URL" of the intent).
 */
public class QuestionListActivity extends BaseActivity {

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
        webView.setWebChromeClient(new WebChromeHandler(this, 5));
        webView.setDownloadListener(new DownloadStartListener(this, 4));
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
