/*
 * Robolectric tests of PaymentActivity, each run against an activity built in open() with a fresh
 * order database holding one cart row (idx 3) and one order row (idx 5, order A100, status 0), and
 * with the same order passed in the intent. Most tests call the web view's WebViewClient and
 * WebChromeClient directly, as WebView would when the page navigates, opens a window or shows a
 * dialog. They then check the activity's flags, its result views and the rows in ORDER_INFO,
 * ORDER_ITEM and CART_INFO. One test instead walks the whole journey against the StandIn server,
 * so its order number and page come from that server rather than from open().
 */
package fenralix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import OrderDb.OrderInfo;
import OrderDb.OrderItem;
import database.PhotoDatabaseHelper;
import fenralix.app.gallery.GoodsJourneyTest;
import standin.StandIn;
import standin.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * order_no=A100 matches the ORDER_INFO row and the OrderInfo built in open(); onPageStarted is
     * fed this URL to bring the top bar back.
     */
    static final String PAYMENT_URL = "https://app.printshop.example/service_s7/payment/order_payment.asp?order_no=A100";

    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Built in open(); client() and message() always read this field, even in the journey test,
     * which declares a local of the same name.
     */
    private PaymentActivity payment;
    private PhotoDatabaseHelper helper;
    private SQLiteDatabase db;

    @Before
    public void open() throws Exception {
        helper = new PhotoDatabaseHelper(RuntimeEnvironment.getApplication(), "PUBLOGPHOTO", null, 19, 1);
        // getWritableDatabase must come before the inserts below, which need the tables to exist;
        // close() releases the helper after each test.
        db = helper.getWritableDatabase();
        // The cart row of the order, and the order's row as it stands before the payment.
        db.execSQL("INSERT INTO CART_INFO (idx, basket_no, count) VALUES (3, 'B3', 1)");
        db.execSQL("INSERT INTO ORDER_INFO (idx, order_no, status) VALUES (5, 'A100', 0)");
        OrderInfo order = new OrderInfo();
        // idx 5 and orderNo A100 must agree with the inserted ORDER_INFO row, since the completion
        // test reads the status of idx=5.
        order.idx = 5;
        order.orderNo = "A100";
        OrderItem item = new OrderItem();
        // cartIdx 3 ties the item to the CART_INFO row; completion is expected to write an
        // ORDER_ITEM with cart_idx=3 and then remove that cart row.
        item.cartIdx = 3;
        item.name = "포토북";
        item.count = 1;
        ArrayList<OrderItem> items = new ArrayList<>();
        items.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("URL", PAYMENT_URL).putExtra("ORDER_INFO", order).putExtra("ORDER_ITEMS", items);
        // setup() runs create, start and resume, so the web view and its clients are installed
        // before any test calls them.
        payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    @After
    public void close() {
        helper.close();
    }

    private WebViewClient client() {
        // Reads back, through the shadow, the client the activity set on its main web view.
        return shadowOf(payment.webView).getWebViewClient();
    }

    private long count(String sql) {
        // Reads column 0 of the first row as a long, so it serves both COUNT(*) and a single
        // status value; a query with no row makes getLong throw instead of returning 0.
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    private String message() {
        return ((TextView) payment.findViewById(R.id.payment_result_message)).getText().toString();
    }

    /** window.open in the payment page. */
    private WebView openPopup() {
        // Mimics window.open: the transport goes out inside a Message, and onCreateWindow must
        // return true and put the new web view into the transport, which is what this returns;
        // false and true are isDialog and isUserGesture.
        WebView.WebViewTransport transport = payment.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(payment.webView).getWebChromeClient().onCreateWindow(payment.webView, false, true, message));
        return transport.getWebView();
    }

    /** A saved product the server's cart holds, ordered: the upload goes on to the payment, which ends unpaid. */
    @Test
    public void theUploadedOrderGoesToThePaymentWhichEndsUnpaid() throws Exception {
        Journey journey = new Journey(standIn.server);
        journey.start(1);
        GoodsJourneyTest.savePrint(journey, 1);
        UploadServer.Basket basket = journey.order("사진 인화 4x6");

        // The local payment is the activity the journey opened, not the field; its order number
        // comes from the server's order call.
        PaymentActivity payment = journey.next(PaymentActivity.class);
        String orderNo = payment.orderInfo.orderNo;
        // The server links the new order number to exactly the one basket that was ordered.
        assertEquals(List.of(basket.basketNo), standIn.server.upload.orders.get(orderNo));
        assertEquals(1, payment.orderItems.get(0).count);
        // Before any payment the order row keeps status 0.
        assertEquals(0, count("SELECT status FROM ORDER_INFO WHERE order_no='" + orderNo + "'"));
        String page = shadowOf(payment.webView).getLastLoadedUrl();
        assertEquals(standIn.server.base() + "/service_s7/payment/order_payment.asp?order_no=" + orderNo, page);
        // The web view follows the payment service's answer.
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String next = new URL(new URL(page), connection.getHeaderField("Location")).toString();
        // The redirect target is handed over as WebView would; true means the activity took the
        // navigation itself.
        assertTrue(shadowOf(payment.webView).getWebViewClient().shouldOverrideUrlLoading(payment.webView, next));

        assertTrue(payment.paymentFailed);
        assertFalse(payment.paymentCompleted);
        assertEquals("결제가 실패하였습니다.", ((TextView) payment.findViewById(R.id.payment_result_message)).getText().toString());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.btn_confirm).getVisibility());
        // Failure is recorded as status -1 on the order row, against 1 after a completed payment.
        assertEquals(-1, count("SELECT status FROM ORDER_INFO WHERE idx=" + payment.orderInfo.idx));
        // Unpaid, the print stays in the cart.
        assertEquals(1, count("SELECT COUNT(*) FROM CART_INFO WHERE title='사진 인화 4x6'"));
        // "다시 결제" opens the order's payment again.
        payment.findViewById(R.id.btn_confirm).performClick();
        assertEquals(page, shadowOf(payment.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, payment.webViewContainer.getVisibility());
        assertEquals(View.GONE, payment.findViewById(R.id.payment_result).getVisibility());
    }

    @Test
    public void completePageRecordsTheOrderAndEmptiesTheCart() {
        // A complete.asp URL on the app's host ends the payment: the call returns true and the
        // activity switches to its done view.
        assertTrue(client().shouldOverrideUrlLoading(payment.webView,
                "https://app.printshop.example/service/settlement/complete.asp?order_no=A100"));
        assertTrue(payment.paymentCompleted);
        assertEquals("주문이 완료되었습니다.", message());
        assertEquals("결제완료", payment.titleView.getText().toString());
        assertEquals(View.GONE, payment.findViewById(R.id.payment_web_area).getVisibility());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.payment_done).getVisibility());
        assertEquals(1, count("SELECT status FROM ORDER_INFO WHERE idx=5"));
        // Completion links the order (idx 5) to its cart row (idx 3) in ORDER_ITEM and, with no
        // cart_keep preference set, empties CART_INFO.
        assertEquals(1, count("SELECT COUNT(*) FROM ORDER_ITEM WHERE order_idx=5 AND cart_idx=3"));
        assertEquals(0, count("SELECT COUNT(*) FROM CART_INFO"));
    }

    @Test
    public void completePageInThePopupRemovesItAndKeepsTheCartWhenAsked() {
        // commit() writes synchronously, so cart_keep=1 is already stored when the complete page
        // arrives below.
        payment.getSharedPreferences("fenralix_photo", Activity.MODE_PRIVATE).edit().putInt("cart_keep", 1).commit();
        WebView popup = openPopup();
        // The popup is added to the same container as the main web view.
        assertSame(payment.webViewContainer, popup.getParent());
        // The complete page is also recognised on the app100 host and from inside the popup.
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup,
                "https://app100.printshop.example/service/settlement/complete.asp?order_no=A100"));
        // Completing in the popup clears popupWebView and removes the popup from the container.
        assertNull(payment.popupWebView);
        assertNull(popup.getParent());
        assertEquals("주문이 완료되었습니다.", message());
        // With cart_keep=1 the cart row survives the completion.
        assertEquals(1, count("SELECT COUNT(*) FROM CART_INFO"));
    }

    @Test
    public void linksOpenTheirAppsAndPagesTheRightWebView() {
        WebViewClient client = client();
        // A kakaotalk: link returns true and starts an activity whose data is the link itself.
        assertTrue(client.shouldOverrideUrlLoading(payment.webView, "kakaotalk://kakaopay/pg?url=x"));
        assertEquals(Uri.parse("kakaotalk://kakaopay/pg?url=x"), shadowOf(payment).getNextStartedActivity().getData());
        assertTrue(client.shouldOverrideUrlLoading(payment.webView, "intent://pay?id=1#Intent;scheme=kbbank;package=com.kbstar.kbbank;end"));
        assertEquals(Uri.parse("kbbank://pay?id=1"), shadowOf(payment).getNextStartedActivity().getData());
        // An intent: link with no data part still starts an ACTION_VIEW activity.
        assertTrue(client.shouldOverrideUrlLoading(payment.webView, "intent:#Intent;package=kvp.jjy.MispAndroid320;end"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(payment).getNextStartedActivity().getAction());

        String form = "https://app.printshop.example/service_s7/payment/app.account.form.asp";
        // A page on the app's host returns true and is loaded into the same web view.
        assertTrue(client.shouldOverrideUrlLoading(payment.webView, form));
        assertEquals(form, shadowOf(payment.webView).getLastLoadedUrl());
        // Starting the account form page hides topLayout; starting the payment page shows it
        // again.
        client.onPageStarted(payment.webView, form, null);
        assertEquals(View.GONE, payment.topLayout.getVisibility());
        client.onPageStarted(payment.webView, PAYMENT_URL, null);
        assertEquals(View.VISIBLE, payment.topLayout.getVisibility());

        WebView popup = openPopup();
        // The popup gets the PaymentBridge under javascriptAccessor and never allows mixed
        // content.
        assertTrue(shadowOf(popup).getJavascriptInterface("javascriptAccessor") instanceof PaymentBridge);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, popup.getSettings().getMixedContentMode());
        String card = "https://pg.card.example/auth";
        // A card page opened in the popup is loaded in the popup itself, and popupOpen is set.
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, card));
        assertEquals(card, shadowOf(popup).getLastLoadedUrl());
        assertTrue(payment.popupOpen);
    }

    @Test
    public void missingPaymentAppsGoToTheMarketOrBackToThePage() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, so only the market activity registered below can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        market.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity that answers ACTION_VIEW on market: links in the default category.
        shadowOf(payment.getPackageManager()).addActivityIfNotPresent(new ComponentName("market.app", "Market"));
        shadowOf(payment.getPackageManager()).addIntentFilterForActivity(new ComponentName("market.app", "Market"), market);

        // A kakaotalk: link with no app still returns true and only shows the toast.
        assertTrue(client().shouldOverrideUrlLoading(payment.webView, "kakaotalk://kakaopay/pg?url=x"));
        assertEquals("앱이 설치되어 있지 않습니다.", ShadowToast.getTextOfLatestToast());
        // An ispmobile: link with no app returns false, leaving the load to the web view.
        assertFalse(client().shouldOverrideUrlLoading(payment.webView, "ispmobile://TID=1"));
        assertTrue(client().shouldOverrideUrlLoading(payment.webView, "intent://pay?id=1#Intent;scheme=kbbank;package=com.kbstar.kbbank;end"));
        assertEquals(Uri.parse("market://search?q=com.kbstar.kbbank"), shadowOf(payment).getNextStartedActivity().getData());
    }

    @Test
    public void pageDialogsAndFileChooserAnswerThePage() {
        WebChromeClient chrome = shadowOf(payment.webView).getWebChromeClient();
        // The receiver does nothing; getResult() reports whether the page's dialog was confirmed
        // or cancelled.
        JsResult alert = new JsResult(r -> { });
        // true means the activity shows its own dialog; the positive click only reaches the
        // JsResult once the main looper is idled.
        assertTrue(chrome.onJsAlert(payment.webView, PAYMENT_URL, "카드번호를 확인하세요", alert));
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(r -> { });
        assertTrue(chrome.onJsConfirm(payment.webView, PAYMENT_URL, "결제를 취소할까요?", confirm));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.getResult());

        // One-element array so the callback lambda can store the Uris it is given.
        Uri[][] chosen = new Uri[1][];
        assertTrue(chrome.onShowFileChooser(payment.webView, files -> chosen[0] = files, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        // The chooser is started for result with request code 4, and an OK result carrying one
        // content Uri reaches the callback as a one-element array.
        ShadowActivity.IntentForResult request = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(4, request.requestCode);
        Uri photo = Uri.parse("content://media/external/images/2");
        shadowOf(payment).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, chosen[0][0]);
    }
}
