/*
 * Shows one order: its status text and its web page, with script windows handled by
 * WebChromeHandler kind 3. A cancel button asks first and passes the answer to DismissDispatcher
 * kind 14 through an OrderDetailHolder.
 */
package fenralix.app;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.upload.ProgressDismissEvent;
import app.upload.WebChromeHandler;
import download.DismissDispatcher;

/**
 * One order, by its "order_no" and "status" extras, with its web page ("URL"); it can be
 * cancelled.
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Read from the order_no extra; null when the intent has none.
     */
    public String orderNo;
    public WebView webView;
    public WebView popupWebView;
    public ViewGroup webContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        orderNo = getIntent().getStringExtra("order_no");
        ((TextView) findViewById(R.id.order_status)).setText(getIntent().getStringExtra("status"));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            ProgressDismissEvent ask = new ProgressDismissEvent(this, "주문을 취소하시겠습니까?");
            ask.setOnDismissListener(new DismissDispatcher(new OrderDetailHolder(this), 14));
            ask.show();
        });
        webContainer = findViewById(R.id.web_container);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebChromeClient(new WebChromeHandler(this, 3));
        String url = getIntent().getStringExtra("URL");
        // With no URL extra the web view stays empty, while the status and the cancel button still
        // work.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
