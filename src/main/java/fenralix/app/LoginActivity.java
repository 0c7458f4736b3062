/*
 * Opens the page passed in the URL extra with scripts enabled, and routes its downloads to
 * DownloadStartListener kind 1. It also wires the Google log-out button.
 */
package fenralix.app;

import android.os.Bundle;
import android.webkit.WebView;

import download.DownloadStartListener;

/**
 * The sign-in screen: the shop's sign-in page ("URL" of the intent) in a web view, and the Google
 * log-out.
 */
public class LoginActivity extends BaseActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new DownloadStartListener(this, 1));
        // The intent must carry URL, since this screen has no page of its own to fall back on.
        webView.loadUrl(getIntent().getStringExtra("URL"));
        findViewById(R.id.btn_google_logout).setOnClickListener(new LoginSignOutListener(this));
    }
}
