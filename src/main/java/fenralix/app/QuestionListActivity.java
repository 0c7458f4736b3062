/*
 * Order and inquiry screen. The order filter opens a three-option dialog whose dismiss goes to
 * DismissDispatcher type 15 with a QuestionListHolder. The more button swaps itself for a loading
 * view and starts another ActivityLoadTask. The first ActivityLoadTask starts in onCreate. The
 * notice about orders being prepared shows unless its preference is false, and its dismiss goes to
 * type 16. The web view below loads the "URL" extra.
 */
package fenralix.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.upload.OptionDialogResult;
import app.upload.PrepareDismissEvent;
import app.upload.WebChromeHandler;
import common.ActivityLoadTask;
import download.DismissDispatcher;
import download.DownloadStartListener;
import orders.QuestionHolder;

/**
 * The user's orders, a page at a time under a filter picked from its label; the notice about
 * orders being prepared shows until the user turns it off. Below them, the user's inquiries as a web
 * page ("URL" of the intent).
 */
public class QuestionListActivity extends BaseActivity {
    /**
     * Filter labels: recent 5 orders, recent 10 orders, show all.
     */
    static final String[] FILTERS = {"최근 주문 5건", "최근 주문 10건", "모두 보기"};

    public int filterOption;
    public View emptyView;
    public View loadingView;
    public View moreView;
    public View moreLoadingView;
    /**
     * Updated by code outside this class; this screen only declares it.
     */
    public boolean lastPage;
    public ViewGroup listLayout;
    public WebView webView;
    public WebView popupWebView;
    public ViewGroup webContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        emptyView = findViewById(R.id.empty);
        loadingView = findViewById(R.id.loading);
        moreView = findViewById(R.id.more);
        moreLoadingView = findViewById(R.id.more_loading);
        listLayout = findViewById(R.id.list);
        findViewById(R.id.order_filter).setOnClickListener(v -> {
            OptionDialogResult filter = new OptionDialogResult(this, FILTERS);
            filter.setOnDismissListener(new DismissDispatcher(new QuestionListHolder(this), 15));
            filter.show();
        });
        moreView.setOnClickListener(v -> {
            // Hidden at once, so a second tap cannot start a second load while one is running.
            moreView.setVisibility(View.GONE);
            moreLoadingView.setVisibility(View.VISIBLE);
            new ActivityLoadTask(this).execute();
        });
        // Defaults to true, so the notice shows until the stored value becomes false.
        if (getSharedPreferences("fenralix_photo", 0).getBoolean("pref_info_order_prepare", true)) {
            PrepareDismissEvent notice = new PrepareDismissEvent(this);
            notice.setOnDismissListener(new DismissDispatcher(new QuestionHolder(this), 16));
            notice.show();
        }
        new ActivityLoadTask(this).execute();
        webContainer = findViewById(R.id.web_container);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Popup windows are allowed, so the page can open the popup view that popupWebView holds.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebChromeClient(new WebChromeHandler(this, 5));
        webView.setDownloadListener(new DownloadStartListener(this, 4));
        String url = getIntent().getStringExtra("URL");
        // Without a "URL" extra the web view stays empty.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
