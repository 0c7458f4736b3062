/*
 * Loads the tabbed mobile pages into one web view with script windows enabled, a chrome handler of
 * kind 2 and a script bridge named javascriptAccessor. The page calls back through Bridge for
 * downloads, products and other screens. File chooser results come back through onActivityResult,
 * to either the popup's callback or filePathCallback. Back always asks first and leaves the answer
 * to DismissDispatcher kind 4.
 */
package fenralix.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.upload.ConfirmDialog;
import app.upload.WebChromeHandler;
import app.upload.WebDialog;
import app.work.TaskRunnable;
import download.DismissDispatcher;
import download.DownloadStartListener;

/**
 * The home screen: the app's mobile web pages in one web view, one page a tab.
 */
public class MainHomeActivity extends BaseActivity {

    static final String TAB_URL = "https://app.printshop.example/service_s7/main.asp?tab=";

    public View progressView;
    public WebView webView;
    /**
     * The tab last passed to showTab; it starts at 1.
     */
    public int currentTab;
    /** The window.open popup while it shows; DismissDispatcher case 5 clears it. */
    public WebDialog childDialog;
    public boolean returnToCart;
    public boolean fromCart;
    /**
     * Pending chooser callback of the main page for request 4; onActivityResult answers it and
     * clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public DownloadCallback downloadCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        progressView = findViewById(R.id.progress);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebChromeClient(new WebChromeHandler(this, 2));
        webView.setDownloadListener(new DownloadStartListener(this, 2));
        webView.addJavascriptInterface(new Bridge(this), "javascriptAccessor");
        // The screen is both the target and the activity of its own download reports.
        downloadCallback = new DownloadCallback(this, this);
        // Opened from the cart: back returns there.
        fromCart = getIntent().getBooleanExtra("FromCart", false);
        returnToCart = fromCart;
        showTab(1);
    }

    /** File chooser results: 1001 for the popup's page, 4 for the home page. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or one with no single uri, gives null, which still tells the page
        // that the choice is over.
        Uri[] result = resultCode == RESULT_OK && data != null && data.getData() != null
                ? new Uri[]{data.getData()} : null;
        // Request 1001 answers the popup's callback and 4 the main page's. Each callback is
        // cleared after one answer so it is never answered twice, and a result with no pending
        // callback is dropped.
        if (requestCode == 1001 && childDialog != null && childDialog.fileChooserCallback != null) {
            ((ValueCallback<Uri[]>) childDialog.fileChooserCallback).onReceiveValue(result);
            childDialog.fileChooserCallback = null;
        } else if (requestCode == 4 && filePathCallback != null) {
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never closes the screen directly.
        ConfirmDialog dialog = new ConfirmDialog(this, "이전 화면으로 이동하시겠습니까?", "예", "아니오");
        dialog.setOnDismissListener(new DismissDispatcher(this, 4));
        dialog.show();
    }

    /**
     * Tab 3 loads TAB_URL with 3 appended and records 3 as currentTab.
     */
    public void showTab(int tab) {
        currentTab = tab;
        webView.loadUrl(TAB_URL + tab);
    }

    /** The home page's "javascriptAccessor": files the page saves as base64 go to Downloads. */
    public static final class Bridge {
        public final MainHomeActivity activity;

        public Bridge(MainHomeActivity activity) {
            this.activity = activity;
        }

        /**
         * Bridge calls arrive on a web view thread. Decoding and writing the file run on a new
         * thread, and TaskRunnable kind 1 is given downloadCallback for the outcome.
         */
        @JavascriptInterface
        public void downloadBase64File(String filename, String base64, String mimeType) {
            new Thread(new TaskRunnable(base64, filename, activity, activity.downloadCallback, 1)).start();
        }

        /** A product of the page's menu: it opens through the menu holder, which checks its designs first. */
        @JavascriptInterface
        public void openProduct(String code, int version) {
            // Script calls arrive off the main thread, so the menu is opened through
            // runOnUiThread.
            activity.runOnUiThread(() -> new ProductMenu(activity).open(code, version));
        }

        /** A screen of the page's menu by its name; url is the page it shows, where it shows one. */
        @JavascriptInterface
        public void openScreen(String name, String url) {
            Class<?> screen;
            // An unknown name returns without opening anything. Every known screen gets url as its
            // URL extra, even when url is null.
            switch (name) {
                case "notice": screen = NoticeActivity.class; break;
                case "question_add": screen = QuestionAddActivity.class; break;
                case "question_list": screen = QuestionListActivity.class; break;
                case "web": screen = WebViewActivity.class; break;
                case "login": screen = LoginActivity.class; break;
                case "sns_setting": screen = SNSSettingActivity.class; break;
                case "cart": screen = CartActivity.class; break;
                default: return;
            }
            activity.runOnUiThread(() -> activity.startActivity(new Intent(activity, screen).putExtra("URL", url)));
        }
    }
}
