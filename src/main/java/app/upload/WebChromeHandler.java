/*
 * One WebChromeClient serves several screens, and type chooses both the class target is cast to
 * and the behaviour: 0 WebDialog, 1 OAuthLoginInAppBrowserActivity, 2 MainHomeActivity, 3
 * OrderDetailActivity, 4 PaymentActivity, 5 QuestionListActivity, 6 WebViewActivity. Every
 * callback switches on type and falls back to the WebChromeClient default for types it does not
 * handle. Popup windows become child WebViews in the host's container and are handed back through
 * the WebViewTransport in resultMsg. File choosers store the WebView's callback on the host and
 * launch an activity for result. JavaScript alerts, confirms and prompts become native dialogs or
 * a share sheet.
 */
package app.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nhn.android.naverlogin.ui.OAuthLoginInAppBrowserActivity;

import download.DismissDispatcher;
import fenralix.app.ChildWebViewClient;
import fenralix.app.JsResultCancelListener;
import fenralix.app.MainHomeAction;
import fenralix.app.MainHomeActivity;
import fenralix.app.OrderDetailActivity;
import fenralix.app.OrderDetailBridge;
import fenralix.app.PaymentActivity;
import fenralix.app.PaymentBridge;
import fenralix.app.PaymentWebViewClient;
import fenralix.app.QuestionListActivity;
import fenralix.app.QuestionListBridge;
import fenralix.app.WebViewActivity;
import ui.JsResultButtonListener;

final public class WebChromeHandler extends WebChromeClient {

    /**
     * Fixed at construction, so one instance always behaves as one kind of host. type must match
     * target's class, or the first cast throws ClassCastException.
     */
    public final int type;
    /**
     * Held as Object and cast per callback according to type.
     */
    public final Object target;

    private final void handlePage(WebView view, String url) {
    }

    private final void handleUrl(WebView view, String url) {

    }

    public WebChromeHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        // Only types 1 and 2 react to progress; type 1 does not call super.
        switch (type) {

            case 1:
                // The bar is updated only if the activity has one.
                ProgressBar progressBar = ((OAuthLoginInAppBrowserActivity) target).f;
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
                break;

            case 2:
                // Visibility depends only on the URL, never on newProgress. On the four pcms
                // startup pages the progress view is hidden; on any other page, or while getUrl
                // returns null, it is made visible on every progress tick.
                String url = view.getUrl();
                if (url != null && (url.contains("service_s7/pcms/pcms_GAK2_startup.asp")
                        || url.contains("service_s7/pcms/pcms_GAB2_startup.asp")
                        || url.contains("service_s7/pcms/pcms_GDK2_startup.asp")
                        || url.contains("service_s7/pcms/pcms_GAT2_startup.asp"))
                ) {
                    ((MainHomeActivity) target).progressView.setVisibility(View.GONE);
                } else {
                    ((MainHomeActivity) target).progressView.setVisibility(View.VISIBLE);
                }
                // Type 2 still passes progress on to the default after adjusting the view.
                super.onProgressChanged(view, newProgress);
                break;

            default:
                super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

        // Types 4 and 6 ignore page titles entirely instead of passing them on to super.
        switch (type) {

            case 4: // fenralix.app.PaymentActivity
            case 6: // fenralix.app.WebViewActivity
                break;

            default:
                super.onReceivedTitle(view, title);
                break;

        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, android.os.Message resultMsg) {

        // Returning true promises the WebView a new window. In cases 3 to 6 that promise is kept
        // by placing a WebView in resultMsg.obj and sending the message.
        switch (type) {

            case 2: // MainHomeActivity

                Activity hostActivity = (Activity) view.getContext();
                // The WebDialog receives resultMsg itself, so this case does no transport handoff
                // here.
                WebDialog popup = new WebDialog(hostActivity, resultMsg);

                popup.show();

                ((MainHomeActivity) target).childDialog = popup;


                // The dialog is stored on the activity. PaperEstimateBridge drops estimatePaper
                // calls until this callback is set, and it is assigned only after show().
                popup.paperEstimateCallback = new MainHomeAction((MainHomeActivity) target, 3);

                // Dismissal of the popup is routed through a DismissDispatcher built with this
                // handler and code 5.
                popup.setOnDismissListener(new DismissDispatcher(this, 5));
                return true; // ✅ 처리했음을 시스템에 알림

            case 3:

                // Reuses the activity's popup WebView if one exists. addView below requires a view
                // without a parent, so a reused view must have been detached from webContainer
                // first.
                if (((OrderDetailActivity) target).popupWebView == null)
                    ((OrderDetailActivity) target).popupWebView = new WebView(((OrderDetailActivity) target));

                ((OrderDetailActivity) target).popupWebView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ((OrderDetailActivity) target).popupWebView.getSettings().setDefaultTextEncodingName("utf-8");   //charset

                //웹뷰에서 javascript로 request 보낸것을 받아 처리할 함수를 연결. (브릿지용)
                ((OrderDetailActivity) target).popupWebView.addJavascriptInterface(new OrderDetailBridge(((OrderDetailActivity) target)), "javascriptAccessor");

                ((OrderDetailActivity) target).popupWebView.setWebViewClient(new DetailEvent(this, 10));

                //메인화면에 추가
                ((OrderDetailActivity) target).webContainer.addView(((OrderDetailActivity) target).popupWebView);

                /* WebView Popup */
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

                // The transport has to carry the new WebView before the message is sent;
                // sendToTarget then loads the requested window into it.
                transport.setWebView(((OrderDetailActivity) target).popupWebView);
                resultMsg.sendToTarget();
                return true;

            // Unlike cases 3, 5 and 6, this case always builds a fresh WebView and overwrites the
            // activity's previous reference. It enables JavaScript and multiple windows, lets
            // scripts open windows, turns off file access, blocks mixed content and attaches
            // PaymentBridge before the handoff.
            case 4:   //PaymentActivity

                ((PaymentActivity) target).popupWebView = new WebView(((PaymentActivity) target));
                ((PaymentActivity) target).popupWebView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                //Script 사용 허용
                ((PaymentActivity) target).popupWebView.getSettings().setDefaultTextEncodingName("utf-8");   //charset
                ((PaymentActivity) target).popupWebView.getSettings().setJavaScriptEnabled(true);
                ((PaymentActivity) target).popupWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                ((PaymentActivity) target).popupWebView.getSettings().setLoadsImagesAutomatically(true);
                ((PaymentActivity) target).popupWebView.getSettings().setDefaultTextEncodingName("utf-8");
                ((PaymentActivity) target).popupWebView.getSettings().setAllowFileAccess(false);
                ((PaymentActivity) target).popupWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                ((PaymentActivity) target).popupWebView.getSettings().setSupportMultipleWindows(true);

                //웹뷰에서 javascript로 request 보낸것을 받아 처리할 함수를 연결.
                ((PaymentActivity) target).popupWebView.addJavascriptInterface(new PaymentBridge(((PaymentActivity) target)), "javascriptAccessor");

                ((PaymentActivity) target).popupWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

                //쿠키
                CookieManager cookieManager = CookieManager.getInstance();
                // setAcceptCookie applies to the whole app through the CookieManager singleton,
                // while third-party cookies are enabled only for this popup view.
                cookieManager.setAcceptCookie(true);
                cookieManager.setAcceptThirdPartyCookies(((PaymentActivity) target).popupWebView, true);

                //scroll 관련 설정
                ((PaymentActivity) target).popupWebView.setVerticalScrollBarEnabled(false);
                ((PaymentActivity) target).popupWebView.setHorizontalScrollBarEnabled(false);
                ((PaymentActivity) target).popupWebView.setVerticalScrollbarOverlay(false);
                ((PaymentActivity) target).popupWebView.setHorizontalScrollbarOverlay(false);
                ((PaymentActivity) target).popupWebView.setBackgroundColor(Color.TRANSPARENT);

                ((PaymentActivity) target).popupWebView.setWebViewClient(new PaymentWebViewClient(((PaymentActivity) target), 1));

                //메인화면에 추가
                ((PaymentActivity) target).webViewContainer.addView(((PaymentActivity) target).popupWebView);

                /* WebView Popup */
                WebView.WebViewTransport transport4 = (WebView.WebViewTransport) resultMsg.obj;
                // Same handoff rule as case 3: set the view first, then send, then report true.
                transport4.setWebView(((PaymentActivity) target).popupWebView);
                resultMsg.sendToTarget();
                return true;


            // Reuses or creates the popup as in case 3, but sets it up as a zoomable,
            // wide-viewport page. Its bridge is built from this handler rather than from the
            // activity.
            case 5:   //QuestionListActivity

                if (((QuestionListActivity) target).popupWebView == null)
                    ((QuestionListActivity) target).popupWebView = new WebView(((QuestionListActivity) target));

                ((QuestionListActivity) target).popupWebView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ((QuestionListActivity) target).popupWebView.getSettings().setDefaultTextEncodingName("utf-8");   //charset

                // This is the same settings object the encoding was just set on, so all the flags
                // below apply to that one WebView.
                WebSettings settings = ((QuestionListActivity) target).popupWebView.getSettings();

                settings.setJavaScriptEnabled(true);

                // 1. 컨텐츠가 웹뷰 크기보다 크면 스크린 크기에 맞춤
                settings.setLoadWithOverviewMode(true);

                // 2. 웹뷰에 컨텐츠의 크기가 맞게 로드
                settings.setUseWideViewPort(true);

                // 줌 지원
                settings.setSupportZoom(true);

                // 내장 줌 컨트롤 사용
                settings.setBuiltInZoomControls(true);

                //메인화면에 추가
                ((QuestionListActivity) target).webContainer.addView(((QuestionListActivity) target).popupWebView);
                ((QuestionListActivity) target).popupWebView.addJavascriptInterface(new QuestionListBridge(this), "Android");

                ((QuestionListActivity) target).popupWebView.setWebViewClient(new ChildWebViewClient(2));
                // The bridge and the client are attached before the transport hands the view over,
                // so the first page loaded in the popup already has them.
                WebView newWebView = ((QuestionListActivity) target).popupWebView;

                WebView.WebViewTransport transport2 = (WebView.WebViewTransport) resultMsg.obj;
                transport2.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;

            // Like case 3, but with no JavaScript interface and DetailEvent code 12 instead of 10.
            case 6: // fenralix.app.WebViewActivity

                if (((WebViewActivity) target).popupWebView == null)
                    ((WebViewActivity) target).popupWebView = new WebView(((WebViewActivity) target));

                ((WebViewActivity) target).popupWebView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ((WebViewActivity) target).popupWebView.getSettings().setDefaultTextEncodingName("utf-8");   //charset

                ((WebViewActivity) target).popupWebView.setWebViewClient(new DetailEvent(this, 12));

                //메인화면에 추가
                ((WebViewActivity) target).webContainer.addView(((WebViewActivity) target).popupWebView);

                /* WebView Popup */
                WebView.WebViewTransport transport6 = (WebView.WebViewTransport) resultMsg.obj;
                // Handoff happens only after the view is in webContainer, so the opened page
                // renders inside the activity.
                transport6.setWebView(((WebViewActivity) target).popupWebView);
                resultMsg.sendToTarget();
                return true;

            default:
                // Types 0 and 1 and any unknown type use the framework default.
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

    }

    @Override
    public void onCloseWindow(WebView window) {
        // Type 0 closes the window through WebDialog.dismissWebView with the dialog; every other
        // type uses the default.
        switch (type) {
            case 0:
                WebDialog.dismissWebView(window, (WebDialog) target);
                break;

            default:
                super.onCloseWindow(window);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {

        // Returning true means the callback is kept here and must later receive exactly one value.
        // Returning false gives the request back, and the callback must not be used, hence the
        // failure paths below that clear the stored callback.
        switch (type) {

            case 0: //WebDialog.class
                WebDialog dialog = (WebDialog) target;
                ValueCallback<Uri[]> previousCallback = (ValueCallback<Uri[]>) dialog.fileChooserCallback;
                // Any pending chooser is first answered with null, so the page's earlier request
                // ends as cancelled before the new callback replaces it.
                if (previousCallback != null) {
                    previousCallback.onReceiveValue(null);
                }
                dialog.fileChooserCallback = filePathCallback;
                Intent intentd = params.createIntent();
                try {
                    // Launched from the dialog's owner, cast to Activity, with request code 1001.
                    // Any exception, including a failed cast, clears the callback and returns
                    // false.
                    Activity hostd = (Activity) dialog.owner;
                    hostd.startActivityForResult(intentd, 1001);
                    return true;
                } catch (Exception e) {
                    dialog.fileChooserCallback = null;
                    return false;
                }

            case 2: // MainHomeActivity.class

                MainHomeActivity activity2 = (MainHomeActivity) target;

                if (activity2.filePathCallback != null) {
                    activity2.filePathCallback.onReceiveValue(null);
                }
                try {
                    activity2.filePathCallback = filePathCallback;
                    Intent intent = params.createIntent();
                    // This local type holds the intent's MIME type and shadows the handler's type
                    // field for the rest of this case.
                    String type = intent.getType();
                    if (type != null) {
                        // An accept list given as a file extension is turned into a MIME type,
                        // ignoring case: ".JPG" or ".jpeg" becomes image/jpeg, and ".png" becomes
                        // image/png. Other extensions, such as ".gif", stay as they are.
                        if (type.startsWith(".")) {
                            if (type.equalsIgnoreCase(".jpeg") || type.equalsIgnoreCase(".jpg")) {
                                intent.setType("image/jpeg");
                            } else if (type.equalsIgnoreCase(".png")) {
                                intent.setType("image/png");
                            }
                        }
                    }

                    // Request code 4. On success the code falls through to the break and the final
                    // return true.
                    activity2.startActivityForResult(intent, 4);
                } catch (Exception e) {
                    activity2.filePathCallback = null;
                    Log.e(activity2.tag, "onShowFileChooser: " + e.getMessage());
                    return false;
                }

                break;

            case 4: //PaymentActivity.class

                // Stores the new callback and launches with request code 4, as type 2 does. On
                // failure it logs and returns false.
                PaymentActivity activity4 = (PaymentActivity) target;
                try {
                    activity4.filePathCallback = filePathCallback;

                    Intent intent = params.createIntent();
                    activity4.startActivityForResult(intent, 4);
                } catch (Exception e) {
                    Log.e(activity4.tag, "onShowFileChooser: " + e.getMessage());
                    return false;
                }

                return true;


            case 6:   // WebViewActivity
                WebViewActivity activity6 = (WebViewActivity) target;

                // 이미 콜백이 있다면 해제
                if (activity6.filePathCallback != null) {
                    activity6.filePathCallback.onReceiveValue(null);
                }
                activity6.filePathCallback = filePathCallback;

                Intent intent = params.createIntent();
                try {
                    // Request code 100. Only ActivityNotFoundException is caught: the callback is
                    // cleared and a toast is shown before returning false.
                    activity6.startActivityForResult(intent, 100); // 100은 요청 코드
                } catch (ActivityNotFoundException e) {
                    activity6.filePathCallback = null;
                    Toast.makeText(activity6.getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;

            default:
                return super.onShowFileChooser(view, filePathCallback, params);
        }

        // Reached only through case 2's break.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        // Returning true tells the WebView the result will be finished by the dialog's listeners.
        // Each host passes its own codes to JsResultButtonListener and JsResultCancelListener.
        switch (type) {

            case 4: // PaymentActivity
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setMessage(message)
                            .setPositiveButton(android.R.string.ok, new JsResultButtonListener(result, 6))
                            .setCancelable(true)
                            .setOnCancelListener(new JsResultCancelListener(result, 0))
                            .create()
                            .show();
                    return true;
                }

            case 5: // QuestionListActivity
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setMessage(message)
                            .setPositiveButton(android.R.string.ok, new JsResultButtonListener(result, 9))
                            .setCancelable(true)
                            .setOnCancelListener(new JsResultCancelListener(result, 4))
                            .create()
                            .show();
                    return true;
                }

            case 6: // WebViewActivity
                WebViewActivity activity = ((WebViewActivity) target);
                // The dialog is shown only while the activity is not destroyed, but true is
                // returned either way.
                if (!activity.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setMessage(message)
                            .setPositiveButton(android.R.string.ok, new JsResultButtonListener(result, 12))
                            .setOnCancelListener(new JsResultCancelListener(result, 2)) // 창 외부 터치/종료 시 처리
                            .setCancelable(true)
                            .create()
                            .show();
                }
                return true;

            default:
                return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

        // Confirms mirror the alerts with an added Cancel button. OK, Cancel and dismissal each
        // finish the result through their own listener code.
        switch (type) {

            case 4: // PaymentActivity
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setMessage(message)
                            .setCancelable(true)
                            .setPositiveButton(android.R.string.ok, new JsResultButtonListener(result, 8))
                            .setNegativeButton(android.R.string.cancel, new JsResultButtonListener(result, 7))
                            .setOnCancelListener(new JsResultCancelListener(result, 1))
                            .create()
                            .show();
                    return true;
                }

            // Unlike types 4 and 6, type 5 does not call setCancelable, so it keeps the builder's
            // default.
            case 5: // QuestionListActivity
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setMessage(message)
                            .setPositiveButton(android.R.string.ok, new JsResultButtonListener(result, 11))
                            .setNegativeButton(android.R.string.cancel, new JsResultButtonListener(result, 10))
                            .setOnCancelListener(new JsResultCancelListener(result, 5))
                            .create()
                            .show();
                    return true;
                }

            case 6: // WebViewActivity
                WebViewActivity activity = ((WebViewActivity) target);
                // Same destroyed check as in onJsAlert, again returning true whether or not a
                // dialog is shown.
                if (!activity.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setMessage(message)
                            .setPositiveButton(android.R.string.ok, new JsResultButtonListener(result, 14))
                            .setNegativeButton(android.R.string.cancel, new JsResultButtonListener(result, 13))
                            .setOnCancelListener(new JsResultCancelListener(result, 3))
                            .create()
                            .show();
                }
                return true;

            default:
                return super.onJsConfirm(view, url, message, result);
        }
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {

        // Types 0, 2 and 4 confirm at once and show nothing, so leaving a page that has a
        // beforeunload handler always goes ahead.
        switch (type) {

            case 0: // WebDialog.class
                result.confirm();
                return true;

            case 2: // MainHomeActivity.class
                /* 확인 버튼을 누르면 현재 페이지를 이동하도록 허용함. */
                result.confirm();
                return true;

            case 4: // PaymentActivity.class
                result.confirm();
                return true;

            default:
                return super.onJsBeforeUnload(view, url, message, result);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

        switch (type) {

            case 6:

                // Only prompts whose message starts with share: are handled. For example,
                // prompt("share:Hello") strips the six-character prefix and shares "Hello" as
                // plain text.
                if (message.startsWith("share:")) {
                    String text = message.substring(6);
                    Intent sendIntent = new Intent();

                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                    sendIntent.setType("text/plain");

                    // A chooser with a null title uses the system's default title and lets the
                    // user pick the receiving app each time.
                    Intent shareIntent = Intent.createChooser(sendIntent, null);
                    ((WebViewActivity) target).startActivity(shareIntent);

                    // Confirming completes the prompt, so the page's script continues while the
                    // share sheet is open.
                    result.confirm();
                    return true;
                } else {
                    /* 다른 컨셉의 메시지이면 시스템에 위임함 */
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }

            default:
                return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

}
