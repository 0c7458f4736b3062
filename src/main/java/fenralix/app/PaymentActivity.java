/*
 * Opens the payment page from the URL extra, routed through HttpClientImpl, in a web view that
 * allows script windows. PaymentWebViewClient kind 0, WebChromeHandler kind 4 and
 * DownloadStartListener kind 3 are attached to it. The order and its items come as serializable
 * extras. The confirm button hides the result panel, shows the web area again and reloads the same
 * routed URL.
 */
package fenralix.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import OrderDb.OrderInfo;
import OrderDb.OrderItem;
import app.client.HttpClientImpl;
import app.upload.WebChromeHandler;
import download.DownloadStartListener;

/**
 * The payment screen: the payment service's pages in a web view, and the result panel. The intent
 * carries the payment page ("URL"), the order ("ORDER_INFO") and its items ("ORDER_ITEMS").
 */
public class PaymentActivity extends BaseActivity {

    public boolean paymentCompleted;
    public boolean paymentFinished;
    public boolean paymentFailed;
    public boolean popupOpen;
    /**
     * Cast from serializable extras: a missing extra leaves null, and a different type throws.
     */
    public OrderInfo orderInfo;
    public ArrayList<OrderItem> orderItems;
    public TextView titleView;
    public WebView webView;
    public WebView popupWebView;
    public ViewGroup webViewContainer;
    public View topLayout;
    /**
     * Pending file chooser answer for request 4; onActivityResult answers it and clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        titleView = findViewById(R.id.payment_title);
        topLayout = findViewById(R.id.payment_top);
        webViewContainer = findViewById(R.id.payment_web_area);
        webView = findViewById(R.id.web_view);
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("ORDER_INFO");
        orderItems = (ArrayList<OrderItem>) getIntent().getSerializableExtra("ORDER_ITEMS");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        webView.setWebViewClient(new PaymentWebViewClient(this, 0));
        webView.setWebChromeClient(new WebChromeHandler(this, 4));
        webView.setDownloadListener(new DownloadStartListener(this, 3));
        webView.loadUrl(HttpClientImpl.route(getIntent().getStringExtra("URL")));
        // "다시 결제", shown after a failed payment, opens the order's payment again.
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            webViewContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.payment_result).setVisibility(View.GONE);
            // The URL is routed again on each press rather than kept, so every retry starts from
            // the intent's payment page.
            webView.loadUrl(HttpClientImpl.route(getIntent().getStringExtra("URL")));
        });
    }

    /** The page's file chooser (request 4). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 4 is handled. A cancelled pick sends null, and the callback is cleared so
        // it is answered only once.
        if (requestCode == 4 && filePathCallback != null) {
            filePathCallback.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null
                    ? new Uri[]{data.getData()} : null);
            filePathCallback = null;
        }
    }

    /** A payment app link whose app is missing. */
    public void onAppNotInstalled(String url) {
        // Only a long toast is shown here.
        Toast.makeText(this, "앱이 설치되어 있지 않습니다.", Toast.LENGTH_LONG).show();
    }
}
