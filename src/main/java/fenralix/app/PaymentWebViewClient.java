package fenralix.app;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URISyntaxException;

import OrderDb.OrderSaver;
import PaymentSupport.PaymentGuard;
import database.PhotoDatabaseHelper;

/**
 * Every callback reads and writes the activity's fields and views directly, which relies on
 * WebViewClient callbacks arriving on the UI thread that owns those views.
 */
public final class PaymentWebViewClient extends WebViewClient {
    /**
     * Activity whose flags, order data and views every callback updates; the field is final, so
     * one client always serves the same activity.
     */
    public final PaymentActivity activity;
    /**
     * 0 selects main-view handling; every other value, not only 1, takes the default branches that
     * load into popupWebView and remove it once a result is known.
     */
    public final int mode;

    /**
     * Both values are stored as given with no checks, so an unexpected or negative mode behaves
     * like a popup client.
     */
    public PaymentWebViewClient(PaymentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    private final void ignoreUrl(WebView view, String url) {
    }

    private final void ignoreUrlQuietly(WebView view, String url) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Both branches apply the same URL tests in the same order; they differ in which web view
        // an ordinary page is reloaded into and in whether the popup view is torn down when a
        // result arrives.
        switch (mode) {
            // mode 0 keeps everything in the main web view
            case 0: {
                Log.e("Payment url", url);
                Log.e("TEST", url);
                // kakaotalk: is tested before the web schemes, so these links go to an installed
                // app instead of being treated as pages; the method still returns true at the end,
                // so the WebView does not load them either way.
                if (url.startsWith("kakaotalk:")) {
                    Log.d("TEST", "A");
                    // setPackage(null) leaves the target unrestricted, so the system picks any app
                    // registered for the URL's scheme.
                    Intent intent2 = new Intent("android.intent.action.VIEW").setPackage(null);
                    intent2.setData(Uri.parse(url));
                    try {
                        // When no app can take the URL, the activity's onAppNotInstalled gets the
                        // original URL; no store search happens here, unlike the intent: branch
                        // further down.
                        activity.startActivity(intent2);
                    } catch (ActivityNotFoundException e) {
                        activity.onAppNotInstalled(url);
                    }
                } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
                    Log.d("TEST", "C");
                    // First success test, covering only the app and and1 hosts, on both the
                    // service and service_s7 paths. Matching is by substring, so a query string or
                    // fragment after complete.asp still qualifies.
                    if (url.contains("app.printshop.example/service/settlement/complete.asp") || url.contains("and1.printshop.example/service/settlement/complete.asp") || url.contains("app.printshop.example/service_s7/settlement/complete.asp") || url.contains("and1.printshop.example/service_s7/settlement/complete.asp")) {
                        // The local variable shadows the field but refers to the same activity
                        // object.
                        PaymentActivity activity = this.activity;
                        // paymentCompleted marks success and paymentFinished marks that a result
                        // was reached; the failure branches set paymentFinished as well, paired
                        // with paymentFailed.
                        activity.paymentCompleted = true;
                        activity.paymentFinished = true;
                        // cart_keep is read from the private fenralix_photo preferences; a missing
                        // key gives 0, which means the cart is emptied after saving.
                        int cartKeep = activity.getSharedPreferences("fenralix_photo", Context.MODE_PRIVATE).getInt("cart_keep", 0);
                        // Without orderInfo nothing is written and the cart is left alone, but the
                        // success screen below is still shown.
                        if (activity.orderInfo != null) {
                            OrderSaver saver = new OrderSaver(activity);
                            saver.open();
                            // cartKeep is also passed to insertCompletedOrder. Example: with
                            // cart_keep=1 the order is saved and the cart items stay; with the key
                            // absent or 0 the order is saved and then deleteCartItems removes
                            // them.
                            saver.insertCompletedOrder(activity.orderInfo, activity.orderItems, cartKeep);
                            if (cartKeep == 0) {
                                saver.deleteCartItems(activity.orderInfo);
                            }
                            // Each result opens its own OrderSaver, and it is closed here on the
                            // normal path before any view is touched.
                            saver.close();
                        }

                        // Each view lookup in this mode is null-checked, so the branch still runs
                        // when the current layout lacks one of these ids; the message says the
                        // order has been completed.
                        TextView messageView = (TextView) activity.findViewById(2131364188);
                        if (messageView != null) {
                            messageView.setText("주문이 완료되었습니다.");
                        }

                        // titleView is used without a null check, unlike the looked-up views, so
                        // the activity must have set it before any navigation reaches here.
                        activity.titleView.setText("결제완료");
                        View progressView = activity.findViewById(2131364375);
                        if (progressView != null) {
                            // 8 is View.GONE and 0 is View.VISIBLE: the progress view is hidden
                            // and the result view is shown.
                            progressView.setVisibility(8);
                        }

                        View resultView = activity.findViewById(2131363228);
                        if (resultView != null) {
                            resultView.setVisibility(0);
                        }

                        // On success the button held in retryButton is hidden and the one in
                        // confirmButton is shown; every failure branch swaps the two.
                        Button retryButton = (Button) activity.findViewById(2131362127);
                        if (retryButton != null) {
                            retryButton.setVisibility(8);
                        }

                        Button confirmButton = (Button) activity.findViewById(2131362000);
                        if (confirmButton != null) {
                            confirmButton.setVisibility(0);
                        }

                        // Success uses drawable 2131230848 and the failure branches use
                        // 2131230849. On success the main web view is not reset: the completion
                        // URL is never loaded, so the previous page stays.
                        ImageView resultImage = (ImageView) activity.findViewById(2131362747);
                        if (resultImage != null) {
                            resultImage.setImageDrawable(activity.getResources().getDrawable(2131230848));
                        }
                    } else {
                        // PaymentGuard.check runs with the view's context before the broader tests
                        // and again before the card-failure tests, so it runs on every web
                        // navigation that misses the host list.
                        PaymentGuard.check(view.getContext());
                        if (!url.contains("https://app100.printshop.example/service/settlement/complete.asp") && !url.contains("service/settlement/complete.asp")) {
                            // Card failure on the app host is tested separately from the generic
                            // path below, but both lead to the same failure handling.
                            if (!url.contains("app.printshop.example/service/settlement/card_failed.asp")) {
                                PaymentGuard.check(view.getContext());
                                // Generic card-failure test for any host; a match runs the failure
                                // block in the else branch.
                                if (!url.contains("https://app100.printshop.example/service/settlement/card_failed.asp") && !url.contains("service/settlement/card_failed.asp")) {
                                    if (url.equals("http://m.naver.com/")) {
                                        this.activity.paymentFailed = true;
                                        this.activity.paymentFinished = true;
                                        // Failure only updates the existing ORDER_INFO row; no
                                        // order is inserted and the cart items are left alone.
                                        if (this.activity.orderInfo != null) {
                                            // The helper is created, used and closed inside this
                                            // block, so no database handle outlives the callback.
                                            SQLiteOpenHelper helper = new PhotoDatabaseHelper(this.activity, "PUBLOGPHOTO", null, 19, 1);
                                            SQLiteDatabase db = helper.getWritableDatabase();
                                            // Write-ahead logging is enabled on the handle before
                                            // the write each time this block runs.
                                            db.enableWriteAheadLogging();
                                            ContentValues values = new ContentValues();
                                            // Status -1 is the value every failure path writes;
                                            // Integer.valueOf boxes it for ContentValues.
                                            values.put("status", Integer.valueOf(-1));
                                            // The where clause is built by string concatenation.
                                            // Example: orderInfo.idx 42 gives idx=42, so only that
                                            // row changes. If no row has that idx, the update
                                            // changes nothing and raises no error.
                                            db.update("ORDER_INFO", values, "idx=" + this.activity.orderInfo.idx, null);
                                            helper.close();
                                        }

                                        TextView messageView = (TextView) this.activity.findViewById(2131364188);
                                        if (messageView != null) {
                                            // The message says the payment failed.
                                            messageView.setText("결제가 실패하였습니다.");
                                        }

                                        // The title returns to the pay wording instead of the
                                        // completed wording used on success.
                                        this.activity.titleView.setText("결제하기");
                                        View progressView = this.activity.findViewById(2131364375);
                                        if (progressView != null) {
                                            progressView.setVisibility(8);
                                        }

                                        View resultView = this.activity.findViewById(2131363228);
                                        if (resultView != null) {
                                            resultView.setVisibility(0);
                                        }

                                        // Clearing the main view hides the failed page. The
                                        // about:blank load reaches onPageStarted, matches none of
                                        // its tests, and so does not set off the handling again.
                                        this.activity.webView.loadUrl("about:blank");
                                        Button button = (Button) this.activity.findViewById(2131362127);
                                        if (button != null) {
                                            // Failure shows the button held as retryButton on
                                            // success and hides the one held as confirmButton, the
                                            // reverse of the success branches.
                                            button.setVisibility(0);
                                        }

                                        button = (Button) this.activity.findViewById(2131362000);
                                        if (button != null) {
                                            button.setVisibility(8);
                                        }

                                        ImageView resultImage = (ImageView) this.activity.findViewById(2131362747);
                                        if (resultImage != null) {
                                            resultImage.setImageDrawable(this.activity.getResources().getDrawable(2131230849));
                                        }
                                    } else {
                                        // Any other web URL is reloaded through the activity's
                                        // main webView. With the return true below, the original
                                        // navigation is cancelled and replaced by this load, which
                                        // then passes through onPageStarted.
                                        this.activity.webView.loadUrl(url);
                                    }
                                } else {
                                    // Same failure handling as the m.naver.com case, reached by a
                                    // card_failed.asp page on any host other than the app host.
                                    this.activity.paymentFailed = true;
                                    this.activity.paymentFinished = true;
                                    if (this.activity.orderInfo != null) {
                                        SQLiteOpenHelper helper = new PhotoDatabaseHelper(this.activity, "PUBLOGPHOTO", null, 19, 1);
                                        SQLiteDatabase db = helper.getWritableDatabase();
                                        db.enableWriteAheadLogging();
                                        ContentValues values = new ContentValues();
                                        values.put("status", Integer.valueOf(-1));
                                        db.update("ORDER_INFO", values, "idx=" + this.activity.orderInfo.idx, null);
                                        helper.close();
                                    }

                                    TextView messageView = (TextView) this.activity.findViewById(2131364188);
                                    if (messageView != null) {
                                        messageView.setText("결제가 실패하였습니다.");
                                    }

                                    this.activity.titleView.setText("결제하기");
                                    View progressView = this.activity.findViewById(2131364375);
                                    if (progressView != null) {
                                        progressView.setVisibility(8);
                                    }

                                    View resultView = this.activity.findViewById(2131363228);
                                    if (resultView != null) {
                                        resultView.setVisibility(0);
                                    }

                                    this.activity.webView.loadUrl("about:blank");
                                    Button button = (Button) this.activity.findViewById(2131362127);
                                    if (button != null) {
                                        button.setVisibility(0);
                                    }

                                    button = (Button) this.activity.findViewById(2131362000);
                                    if (button != null) {
                                        button.setVisibility(8);
                                    }

                                    ImageView resultImage = (ImageView) this.activity.findViewById(2131362747);
                                    if (resultImage != null) {
                                        resultImage.setImageDrawable(this.activity.getResources().getDrawable(2131230849));
                                    }
                                }
                            } else {
                                // Same failure handling again, reached by card_failed.asp on the
                                // app host.
                                this.activity.paymentFailed = true;
                                this.activity.paymentFinished = true;
                                if (this.activity.orderInfo != null) {
                                    SQLiteOpenHelper helper = new PhotoDatabaseHelper(this.activity, "PUBLOGPHOTO", null, 19, 1);
                                    SQLiteDatabase db = helper.getWritableDatabase();
                                    db.enableWriteAheadLogging();
                                    ContentValues values = new ContentValues();
                                    values.put("status", Integer.valueOf(-1));
                                    db.update("ORDER_INFO", values, "idx=" + this.activity.orderInfo.idx, null);
                                    helper.close();
                                }

                                TextView messageView = (TextView) this.activity.findViewById(2131364188);
                                if (messageView != null) {
                                    messageView.setText("결제가 실패하였습니다.");
                                }

                                this.activity.titleView.setText("결제하기");
                                View progressView = this.activity.findViewById(2131364375);
                                if (progressView != null) {
                                    progressView.setVisibility(8);
                                }

                                View resultView = this.activity.findViewById(2131363228);
                                if (resultView != null) {
                                    resultView.setVisibility(0);
                                }

                                this.activity.webView.loadUrl("about:blank");
                                Button button = (Button) this.activity.findViewById(2131362127);
                                if (button != null) {
                                    button.setVisibility(0);
                                }

                                button = (Button) this.activity.findViewById(2131362000);
                                if (button != null) {
                                    button.setVisibility(8);
                                }

                                ImageView resultImage = (ImageView) this.activity.findViewById(2131362747);
                                if (resultImage != null) {
                                    resultImage.setImageDrawable(this.activity.getResources().getDrawable(2131230849));
                                }
                            }
                        } else {
                            // Reached by the generic complete.asp test, with the same effects as
                            // the host-list success branch at the top: the cart_keep check, the
                            // save and the success screen.
                            this.activity.paymentCompleted = true;
                            this.activity.paymentFinished = true;
                            int cartKeep = this.activity.getSharedPreferences("fenralix_photo", Context.MODE_PRIVATE).getInt("cart_keep", 0);
                            if (this.activity.orderInfo != null) {
                                OrderSaver saver = new OrderSaver(this.activity);
                                saver.open();
                                saver.insertCompletedOrder(this.activity.orderInfo, this.activity.orderItems, cartKeep);
                                if (cartKeep == 0) {
                                    saver.deleteCartItems(this.activity.orderInfo);
                                }
                                saver.close();
                            }

                            TextView messageView = (TextView) this.activity.findViewById(2131364188);
                            if (messageView != null) {
                                messageView.setText("주문이 완료되었습니다.");
                            }

                            this.activity.titleView.setText("결제완료");
                            View progressView = this.activity.findViewById(2131364375);
                            if (progressView != null) {
                                progressView.setVisibility(8);
                            }

                            View resultView = this.activity.findViewById(2131363228);
                            if (resultView != null) {
                                resultView.setVisibility(0);
                            }

                            Button button = (Button) this.activity.findViewById(2131362127);
                            if (button != null) {
                                button.setVisibility(8);
                            }

                            button = (Button) this.activity.findViewById(2131362000);
                            if (button != null) {
                                button.setVisibility(0);
                            }

                            ImageView resultImage = (ImageView) this.activity.findViewById(2131362747);
                            if (resultImage != null) {
                                resultImage.setImageDrawable(this.activity.getResources().getDrawable(2131230848));
                            }
                        }
                    }
                } else {
                    // Any scheme other than kakaotalk, http, https and javascript lands here and
                    // is parsed with URI_INTENT_SCHEME first.
                    Intent parsedIntent;
                    try {
                        parsedIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        Log.d("<INICIS_TEST>", "intent getDataString : " + parsedIntent.getDataString());
                    } catch (URISyntaxException e) {
                        Log.e("<INICIS_TEST>", "URI syntax error : " + url + ":" + e.getMessage());
                        // An unparsable URL returns false, so the WebView tries the load itself.
                        return false;
                    }

                    Uri dataUri = parsedIntent.getData();
                    Intent intent = new Intent("android.intent.action.VIEW", dataUri).setPackage(null);

                    try {
                        // A successful start returns true at once, so the payment page stays where
                        // it was while the other app runs.
                        this.activity.startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e2) {
                        // ISP app missing: let the web view handle it
                        if (url.startsWith("ispmobile://")) return false;
                        if (url.startsWith("intent:")) {
                            try {
                                // The URL is parsed again. It cannot fail where the first parse of
                                // the same string succeeded, but the checked URISyntaxException
                                // still has to be caught.
                                String pname = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getPackage();
                                Log.d("<INIPAYMOBILE>", "excepIntent getPackage : " + pname);
                                Intent marketIntent = new Intent("android.intent.action.VIEW").setPackage(null);
                                marketIntent.setData(Uri.parse("market://search?q=" + pname));
                                this.activity.startActivity(marketIntent);
                            } catch (URISyntaxException e3) {
                                Log.e("<INIPAYMOBILE>", "INTENT:// 인입될시 예외 처리  오류 : " + e3);
                            }
                        }
                    }
                }
                // Reached after the kakaotalk and web branches and after failed external launches;
                // true means the WebView itself never loads these URLs.
                return true;
            }

            // other modes load pages in the popup web view
            default: {
                Log.e("Payment url", url);
                Log.e("TEST", url);
                if (url.startsWith("kakaotalk:")) {
                    Log.d("TEST", "A");
                    Intent intent2 = new Intent("android.intent.action.VIEW").setPackage(null);
                    intent2.setData(Uri.parse(url));
                    try {
                        activity.startActivity(intent2);
                    } catch (ActivityNotFoundException e) {
                        activity.onAppNotInstalled(url);
                    }
                } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
                    Log.d("TEST", "C");
                    // Same host-list success test and saving as mode 0. In this mode the popup
                    // view is also torn down after the screen is updated.
                    if (url.contains("app.printshop.example/service/settlement/complete.asp") || url.contains("and1.printshop.example/service/settlement/complete.asp") || url.contains("app.printshop.example/service_s7/settlement/complete.asp") || url.contains("and1.printshop.example/service_s7/settlement/complete.asp")) {
                        PaymentActivity activity = this.activity;
                        activity.paymentCompleted = true;
                        activity.paymentFinished = true;
                        int cartKeep = activity.getSharedPreferences("fenralix_photo", Context.MODE_PRIVATE).getInt("cart_keep", 0);
                        if (activity.orderInfo != null) {
                            OrderSaver saver = new OrderSaver(activity);
                            saver.open();
                            saver.insertCompletedOrder(activity.orderInfo, activity.orderItems, cartKeep);
                            if (cartKeep == 0) {
                                saver.deleteCartItems(activity.orderInfo);
                            }
                            saver.close();
                        }
                        ((TextView) activity.findViewById(2131364188)).setText("주문이 완료되었습니다.");
                        activity.titleView.setText("결제완료");
                        activity.findViewById(2131364375).setVisibility(8);
                        activity.findViewById(2131363228).setVisibility(0);
                        activity.findViewById(2131362127).setVisibility(8);
                        activity.findViewById(2131362000).setVisibility(0);
                        ((ImageView) activity.findViewById(2131362747)).setImageDrawable(activity.getResources().getDrawable(2131230848));
                        // The popup is removed from webViewContainer and its reference cleared, so
                        // the activity's popup state reads closed. The null test makes this a
                        // no-op when the popup was already gone.
                        if (activity.popupWebView != null) {
                            activity.webViewContainer.removeView(activity.popupWebView);
                            activity.popupOpen = false;
                            activity.popupWebView = null;
                        }
                    } else {
                        PaymentGuard.check(view.getContext());
                        // Same generic complete.asp test as mode 0. A match skips this block and
                        // falls to the success code below it, since every path inside returns
                        // first.
                        if (!url.contains("https://app100.printshop.example/service/settlement/complete.asp")
                                && !url.contains("service/settlement/complete.asp")) {
                            if (!url.contains("app.printshop.example/service/settlement/card_failed.asp")
                                    && !url.contains("service/settlement/card_failed.asp")) {
                                // Ordinary pages stay in the popup: they are loaded there and
                                // popupOpen is set true again before the original navigation is
                                // cancelled.
                                if (!url.equals("http://m.naver.com/")) {
                                    this.activity.popupWebView.loadUrl(url);
                                    this.activity.popupOpen = true;
                                    return true;
                                }
                                // The m.naver.com failure closes the popup before the database and
                                // screen updates, so the failure screen shows in the main layout.
                                this.activity.paymentFailed = true;
                                this.activity.paymentFinished = true;
                                if (this.activity.popupWebView != null) {
                                    this.activity.webViewContainer.removeView(this.activity.popupWebView);
                                    this.activity.popupOpen = false;
                                    this.activity.popupWebView = null;
                                }
                                if (this.activity.orderInfo != null) {
                                    SQLiteOpenHelper helper = new PhotoDatabaseHelper(this.activity, "PUBLOGPHOTO", null, 19, 1);
                                    SQLiteDatabase db = helper.getWritableDatabase();
                                    db.enableWriteAheadLogging();
                                    ContentValues values = new ContentValues();
                                    values.put("status", Integer.valueOf(-1));
                                    db.update("ORDER_INFO", values, "idx=" + this.activity.orderInfo.idx, null);
                                    helper.close();
                                }
                                ((TextView) this.activity.findViewById(2131364188)).setText("결제가 실패하였습니다.");
                                this.activity.titleView.setText("결제하기");
                                this.activity.findViewById(2131364375).setVisibility(8);
                                this.activity.findViewById(2131363228).setVisibility(0);
                                // The main view is cleared even though the navigation came from
                                // the popup.
                                this.activity.webView.loadUrl("about:blank");
                                this.activity.findViewById(2131362127).setVisibility(0);
                                this.activity.findViewById(2131362000).setVisibility(8);
                                ((ImageView) this.activity.findViewById(2131362747)).setImageDrawable(this.activity.getResources().getDrawable(2131230849));
                            } else {
                                // Card-failure pages from the app host or any other host end here,
                                // with the same handling as the m.naver.com case.
                                this.activity.paymentFailed = true;
                                this.activity.paymentFinished = true;
                                if (this.activity.popupWebView != null) {
                                    this.activity.webViewContainer.removeView(this.activity.popupWebView);
                                    this.activity.popupOpen = false;
                                    this.activity.popupWebView = null;
                                }
                                if (this.activity.orderInfo != null) {
                                    SQLiteOpenHelper helper = new PhotoDatabaseHelper(this.activity, "PUBLOGPHOTO", null, 19, 1);
                                    SQLiteDatabase db = helper.getWritableDatabase();
                                    db.enableWriteAheadLogging();
                                    ContentValues values = new ContentValues();
                                    values.put("status", Integer.valueOf(-1));
                                    db.update("ORDER_INFO", values, "idx=" + this.activity.orderInfo.idx, null);
                                    helper.close();
                                }
                                ((TextView) this.activity.findViewById(2131364188)).setText("결제가 실패하였습니다.");
                                this.activity.titleView.setText("결제하기");
                                this.activity.findViewById(2131364375).setVisibility(8);
                                this.activity.findViewById(2131363228).setVisibility(0);
                                this.activity.webView.loadUrl("about:blank");
                                this.activity.findViewById(2131362127).setVisibility(0);
                                this.activity.findViewById(2131362000).setVisibility(8);
                                ((ImageView) this.activity.findViewById(2131362747)).setImageDrawable(this.activity.getResources().getDrawable(2131230849));
                            }
                            // Every failure path returns here, so the success block below runs
                            // only for a generic complete.asp match.
                            return true;
                        }
                        // Generic completion from the popup: the same saving and cart handling as
                        // mode 0, then the popup is removed after the screen is updated.
                        this.activity.paymentCompleted = true;
                        this.activity.paymentFinished = true;
                        int cartKeep = this.activity.getSharedPreferences("fenralix_photo", Context.MODE_PRIVATE).getInt("cart_keep", 0);
                        if (this.activity.orderInfo != null) {
                            OrderSaver saver = new OrderSaver(this.activity);
                            saver.open();
                            saver.insertCompletedOrder(this.activity.orderInfo, this.activity.orderItems, cartKeep);
                            if (cartKeep == 0) {
                                saver.deleteCartItems(this.activity.orderInfo);
                            }
                            saver.close();
                        }
                        ((TextView) this.activity.findViewById(2131364188)).setText("주문이 완료되었습니다.");
                        this.activity.titleView.setText("결제완료");
                        this.activity.findViewById(2131364375).setVisibility(8);
                        this.activity.findViewById(2131363228).setVisibility(0);
                        this.activity.findViewById(2131362127).setVisibility(8);
                        this.activity.findViewById(2131362000).setVisibility(0);
                        ((ImageView) this.activity.findViewById(2131362747)).setImageDrawable(this.activity.getResources().getDrawable(2131230848));
                        if (this.activity.popupWebView != null) {
                            this.activity.webViewContainer.removeView(this.activity.popupWebView);
                            this.activity.popupOpen = false;
                            this.activity.popupWebView = null;
                        }
                    }
                } else {
                    // Non-web schemes are handled exactly as in mode 0; the popup stays in place
                    // while the external app opens.
                    Intent parsedIntent;
                    try {
                        parsedIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        Log.d("<INICIS_TEST>", "intent getDataString : " + parsedIntent.getDataString());
                    } catch (URISyntaxException e) {
                        Log.e("<INICIS_TEST>", "URI syntax error : " + url + ":" + e.getMessage());
                        return false;
                    }
                    Uri dataUri = parsedIntent.getData();
                    Intent apkintent = new Intent("android.intent.action.VIEW", dataUri).setPackage(null);
                    try {
                        this.activity.startActivity(apkintent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        if (url.startsWith("ispmobile://")) return false;
                        if (url.startsWith("intent:")) {
                            try {
                                Intent excepIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                String pname = excepIntent.getPackage();
                                Log.d("<INIPAYMOBILE>", "excepIntent getPackage : " + pname);
                                Intent marketIntent = new Intent("android.intent.action.VIEW").setPackage(null);
                                marketIntent.setData(Uri.parse("market://search?q=" + pname));
                                this.activity.startActivity(marketIntent);
                            } catch (URISyntaxException e2) {
                                Log.e("<INIPAYMOBILE>", "INTENT:// 인입될시 예외 처리  오류 : " + e2);
                            }
                        }
                    }
                }
                // As in mode 0, only a parse failure or a missing ispmobile handler returns false.
                return true;
            }
        }
    }

    /**
     * Runs whenever a page starts loading in this client's view, including loads the client starts
     * with loadUrl and the about:blank used after failures. shouldOverrideUrlLoading returns true
     * for the result URLs it sees, so those never start loading. This method therefore acts on
     * result pages that arrive another way, such as loads started by loadUrl. It never cancels a
     * load.
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The host list here is wider than in shouldOverrideUrlLoading because it adds and2.
        // Success saves through insertOrder without reading cart_keep and without deleting cart
        // items.
        switch (mode) {
            case 0: {
                Log.e("Payment start url", url);
                // The top layout is hidden for the multiple-delivery and account-form pages and
                // shown for all others. Example: a URL with payment/order_payment and
                // multiple_delivery_fg=Y hides it, while payment/order_payment alone shows it.
                // This runs before the result handling, so it applies to every page start in mode
                // 0.
                if ((url.contains("payment/order_payment") && url.contains("multiple_delivery_fg=Y"))
                        || url.contains("payment/app.account.form")
                        || url.contains("order_multiple_delivery_form")
                        || url.contains("order_multiple_delivery_address_excel_form")
                        || url.contains("payment/order_multiple_delivery_choice")) {
                    this.activity.topLayout.setVisibility(8);
                } else {
                    this.activity.topLayout.setVisibility(0);
                }
                // Host-list success test, now including and2 on both the service and service_s7
                // paths.
                if (url.contains("app.printshop.example/service/settlement/complete.asp") || url.contains("and1.printshop.example/service/settlement/complete.asp") || url.contains("and2.printshop.example/service/settlement/complete.asp") || url.contains("app.printshop.example/service_s7/settlement/complete.asp") || url.contains("and1.printshop.example/service_s7/settlement/complete.asp") || url.contains("and2.printshop.example/service_s7/settlement/complete.asp")) {
                    PaymentActivity activity = this.activity;
                    activity.paymentCompleted = true;
                    activity.paymentFinished = true;
                    if (activity.orderInfo != null) {
                        OrderSaver saver = new OrderSaver(activity);
                        saver.open();
                        saver.insertOrder(activity.orderInfo, activity.orderItems);
                        saver.close();
                    }

                    // Unlike the mode 0 branch of shouldOverrideUrlLoading, these lookups and
                    // casts are not null-checked, and the title is set last, after the result
                    // views.
                    activity.findViewById(2131364375).setVisibility(8);
                    activity.findViewById(2131363228).setVisibility(0);
                    activity.findViewById(2131362127).setVisibility(8);
                    activity.findViewById(2131362000).setVisibility(0);
                    TextView messageView = (TextView) activity.findViewById(2131364188);
                    messageView.setText("주문이 완료되었습니다.");
                    ImageView resultImage = (ImageView) activity.findViewById(2131362747);
                    resultImage.setImageDrawable(activity.getResources().getDrawable(2131230848));
                    activity.titleView.setText("결제완료");
                } else {
                    // PaymentGuard.check runs before each broader test. A URL that misses the host
                    // list and is not an app-host card failure triggers it twice in one call: once
                    // here and once before the card-failure tests.
                    PaymentGuard.check(view.getContext());
                    // Generic success test for any host, as in shouldOverrideUrlLoading; a
                    // service_s7 page on an unlisted host still matches neither test.
                    if (url.contains("https://app100.printshop.example/service/settlement/complete.asp") || url.contains("service/settlement/complete.asp")) {
                        PaymentActivity activity = this.activity;
                        activity.paymentCompleted = true;
                        activity.paymentFinished = true;
                        if (activity.orderInfo != null) {
                            OrderSaver saver = new OrderSaver(activity);
                            saver.open();
                            saver.insertOrder(activity.orderInfo, activity.orderItems);
                            saver.close();
                        }

                        activity.findViewById(2131364375).setVisibility(8);
                        activity.findViewById(2131363228).setVisibility(0);
                        activity.findViewById(2131362127).setVisibility(8);
                        activity.findViewById(2131362000).setVisibility(0);
                        TextView messageView = (TextView) activity.findViewById(2131364188);
                        messageView.setText("주문이 완료되었습니다.");
                        ImageView resultImage = (ImageView) activity.findViewById(2131362747);
                        resultImage.setImageDrawable(activity.getResources().getDrawable(2131230848));
                        activity.titleView.setText("결제완료");
                    }
                }

                // Success does not return, so control always reaches the card-failure tests, where
                // a completion URL matches nothing and returns. An app-host card_failed.asp goes
                // straight to the failure block; otherwise a card_failed.asp on any host also gets
                // there.
                if (!url.contains("app.printshop.example/service/settlement/card_failed.asp")) {
                    PaymentGuard.check(view.getContext());
                    if (!url.contains("https://app100.printshop.example/service/settlement/card_failed.asp") && !url.contains("service/settlement/card_failed.asp")) {
                        // Pages that are neither card failures stop here, after only the
                        // top-layout update and any success handling above.
                        return;
                    }
                }
                // Failure sets the flags and the ORDER_INFO status to -1 even if the screen is not
                // updated below.
                PaymentActivity activity = this.activity;
                activity.paymentFailed = true;
                activity.paymentFinished = true;
                if (activity.orderInfo != null) {
                    SQLiteOpenHelper helper = new PhotoDatabaseHelper(activity, "PUBLOGPHOTO", null, 19, 1);
                    SQLiteDatabase db = helper.getWritableDatabase();
                    db.enableWriteAheadLogging();
                    ContentValues values = new ContentValues();
                    values.put("status", Integer.valueOf(-1));
                    db.update("ORDER_INFO", values, "idx=" + activity.orderInfo.idx, null);
                    helper.close();
                }

                // The screen switches to the failure state only when the activity can find view
                // 2131364371; the database update above has already happened either way.
                if (activity.findViewById(2131364371) != null) {
                    activity.findViewById(2131364375).setVisibility(8);
                    activity.findViewById(2131363228).setVisibility(0);
                    // Loading about:blank re-enters onPageStarted with a URL that matches none of
                    // the tests, so the failure handling does not repeat.
                    activity.webView.loadUrl("about:blank");
                    activity.findViewById(2131362127).setVisibility(0);
                    activity.findViewById(2131362000).setVisibility(8);
                    TextView messageView = (TextView) activity.findViewById(2131364188);
                    messageView.setText("결제가 실패하였습니다.");
                    ImageView resultImage = (ImageView) activity.findViewById(2131362747);
                    resultImage.setImageDrawable(activity.getResources().getDrawable(2131230849));
                    activity.titleView.setText("결제하기");
                }
                break;
            }

            default: {
                Log.e("Payment start url", url);
                if (url.contains("app.printshop.example/service/settlement/complete.asp") || url.contains("and1.printshop.example/service/settlement/complete.asp") || url.contains("and2.printshop.example/service/settlement/complete.asp") || url.contains("app.printshop.example/service_s7/settlement/complete.asp") || url.contains("and1.printshop.example/service_s7/settlement/complete.asp") || url.contains("and2.printshop.example/service_s7/settlement/complete.asp")) {
                    PaymentActivity activity = this.activity;
                    activity.paymentCompleted = true;
                    activity.paymentFinished = true;
                    // The popup is removed before the order is saved, so popupWebView is already
                    // null while the success screen is set.
                    if (activity.popupWebView != null) {
                        activity.webViewContainer.removeView(activity.popupWebView);
                        activity.popupOpen = false;
                        activity.popupWebView = null;
                    }

                    if (activity.orderInfo != null) {
                        OrderSaver saver = new OrderSaver(activity);
                        saver.open();
                        saver.insertOrder(activity.orderInfo, activity.orderItems);
                        saver.close();
                    }

                    activity.findViewById(2131364375).setVisibility(8);
                    activity.findViewById(2131363228).setVisibility(0);
                    activity.findViewById(2131362127).setVisibility(8);
                    activity.findViewById(2131362000).setVisibility(0);
                    TextView messageView = (TextView) activity.findViewById(2131364188);
                    messageView.setText("주문이 완료되었습니다.");
                    ImageView resultImage = (ImageView) activity.findViewById(2131362747);
                    resultImage.setImageDrawable(activity.getResources().getDrawable(2131230848));
                    activity.titleView.setText("결제완료");
                } else {
                    PaymentGuard.check(view.getContext());
                    // Only this exact app100 address is accepted here; it contains none of the
                    // hosts in the list above, so it is the only other way to reach success in
                    // this mode.
                    if (url.contains("https://app100.printshop.example/service/settlement/complete.asp")) {
                        PaymentActivity activity = this.activity;
                        activity.paymentCompleted = true;
                        activity.paymentFinished = true;
                        if (activity.popupWebView != null) {
                            activity.webViewContainer.removeView(activity.popupWebView);
                            activity.popupOpen = false;
                            activity.popupWebView = null;
                        }

                        if (activity.orderInfo != null) {
                            OrderSaver saver = new OrderSaver(activity);
                            saver.open();
                            saver.insertOrder(activity.orderInfo, activity.orderItems);
                            saver.close();
                        }

                        activity.findViewById(2131364375).setVisibility(8);
                        activity.findViewById(2131363228).setVisibility(0);
                        activity.findViewById(2131362127).setVisibility(8);
                        activity.findViewById(2131362000).setVisibility(0);
                        TextView messageView = (TextView) activity.findViewById(2131364188);
                        messageView.setText("주문이 완료되었습니다.");
                        ImageView resultImage = (ImageView) activity.findViewById(2131362747);
                        resultImage.setImageDrawable(activity.getResources().getDrawable(2131230848));
                        activity.titleView.setText("결제완료");
                    }
                }

                // Card failure is recognised only on the app host or at the exact app100 address;
                // any other host returns here.
                if (!url.contains("app.printshop.example/service/settlement/card_failed.asp")) {
                    PaymentGuard.check(view.getContext());
                    if (!url.contains("https://app100.printshop.example/service/settlement/card_failed.asp")) {
                        return;
                    }
                }
                // Unlike success in this mode, failure does not remove the popup view; only the
                // database, flags and main-layout views change.
                PaymentActivity activity = this.activity;
                activity.paymentFailed = true;
                activity.paymentFinished = true;
                if (activity.orderInfo != null) {
                    SQLiteOpenHelper helper = new PhotoDatabaseHelper(activity, "PUBLOGPHOTO", null, 19, 1);
                    SQLiteDatabase db = helper.getWritableDatabase();
                    db.enableWriteAheadLogging();
                    ContentValues values = new ContentValues();
                    values.put("status", Integer.valueOf(-1));
                    db.update("ORDER_INFO", values, "idx=" + activity.orderInfo.idx, null);
                    helper.close();
                }

                if (activity.findViewById(2131364371) != null) {
                    activity.findViewById(2131364375).setVisibility(8);
                    activity.findViewById(2131363228).setVisibility(0);
                    // The main view is cleared, not the popup in which the failure page is
                    // starting.
                    activity.webView.loadUrl("about:blank");
                    activity.findViewById(2131362127).setVisibility(0);
                    activity.findViewById(2131362000).setVisibility(8);
                    TextView messageView = (TextView) activity.findViewById(2131364188);
                    messageView.setText("결제가 실패하였습니다.");
                    ImageView resultImage = (ImageView) activity.findViewById(2131362747);
                    resultImage.setImageDrawable(activity.getResources().getDrawable(2131230849));
                    activity.titleView.setText("결제하기");
                    return;
                }
                break;
            }
        }
    }

    /**
     * Nothing happens when a page finishes; every result is handled in the two callbacks above.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
    }
}
