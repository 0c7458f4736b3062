/*
 * Robolectric tests for the web-view screens. Each test opens a screen with a "URL" extra and
 * drives its WebChromeClient directly: window creation, JS alert, confirm and prompt, the file
 * chooser and progress. It then checks how the popup is wired, how the dialogs answer the page,
 * and which intents are started. Popups come from onCreateWindow with a WebViewTransport message.
 * Dialogs are answered through the latest shown dialog, and the main looper is idled so that
 * posted click work runs before the asserts.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.nhn.android.naverlogin.ui.OAuthLoginInAppBrowserActivity;

import fenralix.app.ChildWebViewClient;
import fenralix.app.Journey;
import fenralix.app.MainHomeActivity;
import fenralix.app.OrderDetailActivity;
import fenralix.app.OrderDetailBridge;
import fenralix.app.QuestionListActivity;
import fenralix.app.QuestionListBridge;
import fenralix.app.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * The page every screen is given under the "URL" extra; tests also pass it as the origin of
     * the JS dialogs and compare it with the last loaded URL.
     */
    static final String PAGE = "https://app.printshop.example/service_s7/mypage/page.asp";

    /**
     * setup() drives the activity through create, start and resume, so its web view and chrome
     * client exist when the instance is returned.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("URL", PAGE)).setup().get();
    }

    /** window.open in the screen's page: the popup web view that the chrome client hands back. */
    private static WebView openPopup(WebView page) {
        // WebViewTransport is an inner class of WebView, so it is created through the page
        // instance; the chrome client is expected to put the popup web view into it.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        // onCreateWindow reads the transport from the message's obj; the handler is bound to the
        // main looper, but the message is never sent, and the popup is read straight from the
        // transport.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // The arguments are isDialog false and isUserGesture true; a true return means the client
        // accepted the new window.
        assertTrue(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, message));
        return transport.getWebView();
    }

    /**
     * Clicks a button of the most recent dialog by its DialogInterface constant, then idles the
     * main looper because listeners may post their work; returns the dialog so callers can inspect
     * it after the click.
     */
    private static AlertDialog press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void orderDetailPopupGetsItsBridgeAndClient() {
        // The popup must become the screen's popupWebView, sit inside webContainer, expose an
        // OrderDetailBridge as "javascriptAccessor", and use a DetailEvent client of kind 10.
        OrderDetailActivity detail = open(OrderDetailActivity.class);
        WebView popup = openPopup(detail.webView);
        assertSame(detail.popupWebView, popup);
        assertSame(detail.webContainer, popup.getParent());
        assertTrue(shadowOf(popup).getJavascriptInterface("javascriptAccessor") instanceof OrderDetailBridge);
        assertEquals(10, ((DetailEvent) shadowOf(popup).getWebViewClient()).kind);
    }

    @Test
    public void questionListPopupAndPageDialogs() {
        // Unlike the order detail screen, the bridge here is registered as "Android" and the
        // client is a ChildWebViewClient of kind 2.
        QuestionListActivity list = open(QuestionListActivity.class);
        WebView popup = openPopup(list.webView);
        assertSame(list.webContainer, popup.getParent());
        assertTrue(shadowOf(popup).getJavascriptInterface("Android") instanceof QuestionListBridge);
        assertEquals(2, ((ChildWebViewClient) shadowOf(popup).getWebViewClient()).kind);

        WebChromeClient chrome = shadowOf(list.webView).getWebChromeClient();
        // The receiver is a no-op; getResult() reports whether confirm() was called on the result,
        // so a true value proves the button answered the page.
        JsResult alert = new JsResult(r -> { });
        assertTrue(chrome.onJsAlert(list.webView, PAGE, "등록되었습니다.", alert));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(alert.getResult());
        JsResult confirm = new JsResult(r -> { });
        assertTrue(chrome.onJsConfirm(list.webView, PAGE, "삭제할까요?", confirm));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirm.getResult());
    }

    @Test
    public void questionListDialogClosedByBackAnswersThePage() {
        // The page's script waits on its JsResult, so every way of closing the dialog must answer
        // it; here cancel() stands in for the back key.
        QuestionListActivity list = open(QuestionListActivity.class);
        JsResult alert = new JsResult(r -> { });
        shadowOf(list.webView).getWebChromeClient().onJsAlert(list.webView, PAGE, "등록되었습니다.", alert);
        // cancel() rather than a button press, so only the dialog's cancel path can answer the
        // result.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(alert).wasCancelled());
    }

    @Test
    public void webViewScreenFromTheHomeLoadsItsPagePopupDialogsShareAndFileChooser() throws Exception {
        // openScreen("web", PAGE) on the home bridge must start WebViewActivity; journey.next
        // returns that screen built, and it must have loaded PAGE.
        Journey journey = new Journey(null);
        new MainHomeActivity.Bridge(journey.start(0)).openScreen("web", PAGE);
        WebViewActivity screen = journey.next(WebViewActivity.class);
        assertEquals(PAGE, shadowOf(screen.webView).getLastLoadedUrl());
        WebView popup = openPopup(screen.webView);
        assertSame(screen.webContainer, popup.getParent());
        // The popup client on this screen is a DetailEvent of kind 12.
        assertEquals(12, ((DetailEvent) shadowOf(popup).getWebViewClient()).kind);

        WebChromeClient chrome = shadowOf(screen.webView).getWebChromeClient();
        JsResult confirm = new JsResult(r -> { });
        assertTrue(chrome.onJsConfirm(screen.webView, PAGE, "이동할까요?", confirm));
        // The negative button must cancel the confirm, so getResult() is false.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(confirm.getResult());

        // A prompt whose message starts with "share:" is a share request. The text after the
        // prefix, "우리 가족 포토북", must arrive as EXTRA_TEXT of the intent wrapped in an
        // ACTION_CHOOSER, and the prompt itself is confirmed.
        JsPromptResult share = new JsPromptResult(r -> { });
        assertTrue(chrome.onJsPrompt(screen.webView, PAGE, "share:우리 가족 포토북", "", share));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("우리 가족 포토북", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getResult());

        // A one-slot array holder, because the lambda can only capture an effectively final
        // variable yet must store the Uri array it receives.
        Uri[][] chosen = new Uri[1][];
        // The params' createIntent yields ACTION_GET_CONTENT for any type. The screen must start a
        // request for result with code 100 and hand the returned data Uri to the callback as a
        // one-element array.
        assertTrue(chrome.onShowFileChooser(screen.webView, files -> chosen[0] = files, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        }));
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        Uri file = Uri.parse("content://downloads/3");
        // receiveResult matches the request intent and delivers RESULT_OK to the screen's
        // onActivityResult.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }

    @Test
    public void signInBrowserShowsItsProgress() {
        OAuthLoginInAppBrowserActivity browser = Robolectric.buildActivity(OAuthLoginInAppBrowserActivity.class).setup().get();
        // The progress bar is put into field f before the handler runs, because the handler writes
        // progress into that field.
        browser.f = new ProgressBar(browser, null, android.R.attr.progressBarStyleHorizontal);
        WebView page = new WebView(browser);
        // WebChromeHandler of kind 1 forwards progress to the browser's bar: 70 in gives
        // getProgress() of 70.
        new WebChromeHandler(browser, 1).onProgressChanged(page, 70);
        assertEquals(70, browser.f.getProgress());
    }
}
