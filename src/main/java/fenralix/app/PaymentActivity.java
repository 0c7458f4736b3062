package fenralix.app;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import OrderDb.OrderInfo;
import OrderDb.OrderItem;

/**
 * The payment screen: the payment service's pages in a web view, and the result panel.
 */
public class PaymentActivity extends BaseActivity {

    public boolean paymentCompleted;
    public boolean paymentFinished;
    public boolean paymentFailed;
    public boolean popupOpen;
    public OrderInfo orderInfo;
    public ArrayList<OrderItem> orderItems;
    public TextView titleView;
    public WebView webView;
    public WebView popupWebView;
    public ViewGroup webViewContainer;
    public View topLayout;
    public ValueCallback<Uri[]> filePathCallback;
    public String tag = "PaymentActivity";

    /** A payment app link whose app is missing. */
    public void onAppNotInstalled(String url) {
        Toast.makeText(this, "앱이 설치되어 있지 않습니다.", Toast.LENGTH_LONG).show();
    }
}
