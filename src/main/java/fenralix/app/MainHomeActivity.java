package fenralix.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * The home screen: the app's mobile web pages in one web view, one page a tab.
 */
public class MainHomeActivity extends BaseActivity {

    static final String TAB_URL = "https://app.printshop.example/service_s7/main.asp?tab=";

    public View progressView;
    public WebView webView;
    public int currentTab;
    public boolean returnToCart;
    public boolean fromCart;
    public Dialog childDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        progressView = findViewById(R.id.progress);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        showTab(1);
    }

    public void showTab(int tab) {
        currentTab = tab;
        webView.loadUrl(TAB_URL + tab);
    }
}
