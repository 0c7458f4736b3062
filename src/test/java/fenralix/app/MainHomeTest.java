/*
 * Tests how the home screen wires its web view: the tests call the chrome client, download
 * listener and script bridge directly, as the page would, on a fresh screen each time.
 * Robolectric's shadows play the platform's side. Intents started for a result are read and then
 * answered with receiveResult, download status is set on the shadow DownloadManager, and the main
 * looper is idled or advanced so that posted work and status polling run. Dialogs are reached as
 * ShadowDialog's latest dialog and driven by their button ids.
 */
package fenralix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.upload.ConfirmDialog;
import app.upload.MessageDialog;
import app.upload.PaperEstimateBridge;
import app.upload.WebDialog;
import registry.DownloadNameRegistry;

@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

    private MainHomeActivity home;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebChromeClient chrome(WebView view) {
        return shadowOf(view).getWebChromeClient();
    }

    /** The page calls window.open: the chrome client gets the request for a new window. */
    private WebDialog openPopup() {
        // WebViewTransport is an inner class, so it is created from the home web view. The
        // message's obj carries it to the chrome client, which must fill it with the popup's own
        // web view.
        WebView.WebViewTransport transport = home.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // onCreateWindow takes isDialog false and isUserGesture true, and must return true to
        // accept the new window.
        assertTrue(chrome(home.webView).onCreateWindow(home.webView, false, true, message));
        idle();
        WebDialog popup = home.childDialog;
        // assertSame proves that the popup dialog's webV view is the one handed back through the
        // transport.
        assertSame(popup.findViewById(R.id.webV), transport.getWebView());
        return popup;
    }

    private static WebChromeClient.FileChooserParams chooser(String type) {
        // Asks for a single file of one type; createIntent is a plain GET_CONTENT intent for that
        // type.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(type); }
        };
    }

    private static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void progressHidesOnlyOnThePcmsStartupPages() {
        // The same progress of 40 gives GONE on the startup page and VISIBLE after showTab(2), so
        // visibility must depend on the page, not on the progress value.
        home.webView.loadUrl("https://app.printshop.example/service_s7/pcms/pcms_GDK2_startup.asp?code=1");
        chrome(home.webView).onProgressChanged(home.webView, 40);
        assertEquals(View.GONE, home.progressView.getVisibility());
        home.showTab(2);
        chrome(home.webView).onProgressChanged(home.webView, 40);
        assertEquals(View.VISIBLE, home.progressView.getVisibility());
    }

    @Test
    public void popupOpensWithItsBridgeAndClosesByScriptOrButton() {
        WebDialog popup = openPopup();
        assertTrue(popup.isShowing());
        assertTrue(popup.paperEstimateCallback instanceof MainHomeAction);
        WebView page = popup.findViewById(R.id.webV);
        assertTrue(shadowOf(page).getJavascriptInterface("javascriptAccessor") instanceof PaperEstimateBridge);

        // Closing by script must dismiss the dialog, destroy its web view and clear childDialog,
        // so that a second popup opens afresh.
        chrome(page).onCloseWindow(page);
        idle();
        assertFalse(popup.isShowing());
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertNull(home.childDialog);

        WebDialog second = openPopup();
        press(second, R.id.btn_close);
        assertFalse(second.isShowing());
        assertNull(home.childDialog);
    }

    @Test
    public void paperEstimateOfThePopupGoesToTheHomePageOnlyFromItsHost() {
        WebView page = openPopup().findViewById(R.id.webV);
        PaperEstimateBridge bridge = (PaperEstimateBridge) shadowOf(page).getJavascriptInterface("javascriptAccessor");
        // Between the two calls only the host of the popup page changes. From another host nothing
        // reaches the home web view; from the app's host the JSON arrives escaped inside a call to
        // estimatePaper.
        page.loadUrl("https://ads.other.example/estimate.asp");
        bridge.estimatePaper("{\"pages\":12}");
        idle();
        assertNull(shadowOf(home.webView).getLastEvaluatedJavascript());
        page.loadUrl("https://app.printshop.example/service_s7/estimate.asp");
        bridge.estimatePaper("{\"pages\":24}");
        idle();
        assertEquals("estimatePaper(\"{\\\"pages\\\":24}\");", shadowOf(home.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void fileChoosersOfPopupAndHomePageGetTheChosenFile() {
        WebView page = openPopup().findViewById(R.id.webV);
        Uri[][] popupFiles = new Uri[1][];
        assertTrue(chrome(page).onShowFileChooser(page, files -> popupFiles[0] = files, chooser("image/*")));
        // The home screen starts the popup's chooser with request code 1001, and receiveResult
        // feeds the picked content URI back as a one-element array.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        Uri photo = Uri.parse("content://media/external/images/1");
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, popupFiles[0]);

        Uri[][] homeFiles = new Uri[1][];
        // The home page asks with an extension. The test expects it to become the type image/jpeg
        // with request code 4, and filePathCallback to be cleared once the answer is delivered.
        assertTrue(chrome(home.webView).onShowFileChooser(home.webView, files -> homeFiles[0] = files, chooser(".jpg")));
        request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(4, request.requestCode);
        assertEquals("image/jpeg", request.intent.getType());
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, homeFiles[0]);
        assertNull(home.filePathCallback);
    }

    @Test
    public void leavingThePageIsAccepted() {
        // The receiver does nothing; the chrome client must both handle the call (return true) and
        // confirm the result, so leaving the page brings up no prompt.
        JsResult result = new JsResult(r -> { });
        assertTrue(chrome(home.webView).onJsBeforeUnload(home.webView, MainHomeActivity.TAB_URL + 1, "leave?", result));
        assertTrue(result.getResult());
    }

    @Test
    public void downloadIsQueuedPolledAndOffersTheDownloadFolder() {
        DownloadManager manager = home.getSystemService(DownloadManager.class);
        // An earlier download titled book.pdf is queued first. The test expects the listener to
        // leave exactly one queued entry, with a new id and the same title, so the old entry must
        // be gone.
        long earlier = manager.enqueue(new DownloadManager.Request(Uri.parse("https://app.printshop.example/old")).setTitle("book.pdf"));

        shadowOf(home.webView).getDownloadListener().onDownloadStart("https://app.printshop.example/file/book.pdf",
                "ua", "attachment; filename=\"book.pdf\"", "application/pdf", 100);
        idle();
        assertTrue(home.loadingDialog.isShowing());
        assertTrue(DownloadNameRegistry.names.contains("book.pdf"));
        Cursor queued = manager.query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        assertTrue(id != earlier);
        assertEquals("book.pdf", queued.getString(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)));

        // Setting the shadow request's status and advancing the looper by one second lets the
        // status polling see success. The loading dialog then hides and a confirm dialog offers
        // the downloads folder.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(home.loadingDialog.isShowing());
        ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("파일 다운로드에 성공했습니다.\n다운로드 폴더를 열겠습니까?", ((TextView) ask.findViewById(R.id.text_message)).getText().toString());
        press(ask, R.id.btn_confirm);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void failedDownloadReportsTheFailure() {
        shadowOf(home.webView).getDownloadListener().onDownloadStart("https://app.printshop.example/file/book.zip",
                "ua", null, "application/zip", 100);
        idle();
        DownloadManager manager = home.getSystemService(DownloadManager.class);
        Cursor queued = manager.query(new DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        // A failed status must close the loading dialog and leave a MessageDialog carrying the
        // failure text.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(home.loadingDialog.isShowing());
        assertEquals("파일 다운로드에 실패했습니다.", ((MessageDialog) ShadowDialog.getLatestDialog()).message);
    }

    @Test
    public void blobDownloadHooksThePageSaveAs() {
        shadowOf(home.webView).getDownloadListener().onDownloadStart("blob:https://app.printshop.example/1234",
                "ua", null, "application/pdf", 100);
        // For a blob: address the test expects script evaluated on the page that sets the
        // window.__saveAsHooked marker.
        assertTrue(shadowOf(home.webView).getLastEvaluatedJavascript().contains("window.__saveAsHooked = true"));
    }

    private Dialog awaitDialog() throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, idling each time, because the dialog may only appear
        // after work outside the main looper; returns null if no dialog appeared in about five
        // seconds.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void base64FileOfThePageIsSavedToDownloads() throws Exception {
        // The MIME mapping and an output stream for Downloads row 1 are registered so that the
        // written bytes land in saved; the test assumes that the insert gets id 1.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(home.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), saved);
        MainHomeActivity.Bridge bridge = (MainHomeActivity.Bridge) shadowOf(home.webView).getJavascriptInterface("javascriptAccessor");
        bridge.downloadBase64File("book.txt", Base64.encodeToString("hello".getBytes(), Base64.DEFAULT), "text/plain");

        assertTrue(awaitDialog() instanceof ConfirmDialog);
        assertEquals("hello", saved.toString());
    }

    @Test
    public void badBase64FileReportsTheFailure() throws Exception {
        MainHomeActivity.Bridge bridge = (MainHomeActivity.Bridge) shadowOf(home.webView).getJavascriptInterface("javascriptAccessor");
        // A lone "A" is not valid Base64, so decoding fails and the bridge must report this with a
        // MessageDialog.
        bridge.downloadBase64File("book.txt", "A", "text/plain");
        MessageDialog failed = (MessageDialog) awaitDialog();
        assertEquals("파일 다운로드에 실패했습니다.", failed.message);
    }

    @Test
    public void backGoesToTheFirstPageOfTheHistory() {
        // The history holds the tab page followed by pages a, b and c. After Back and confirm the
        // web view must be on a, the first page after the tab page.
        for (String page : new String[]{MainHomeActivity.TAB_URL + 1, "https://app.printshop.example/a",
                "https://app.printshop.example/b", "https://app.printshop.example/c"}) {
            shadowOf(home.webView).pushEntryToHistory(page);
        }
        home.onBackPressed();
        ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
        press(ask, R.id.btn_confirm);
        assertEquals("https://app.printshop.example/a", home.webView.getUrl());
    }

    @Test
    public void backFromAHomeOpenedByTheCartReturnsThere() {
        // With FromCart set, Back must start CartActivity once confirmed, and returnToCart must be
        // reset.
        MainHomeActivity fromCart = Robolectric.buildActivity(MainHomeActivity.class,
                new Intent().putExtra("FromCart", true)).setup().get();
        fromCart.onBackPressed();
        press(ShadowDialog.getLatestDialog(), R.id.btn_confirm);
        assertEquals(CartActivity.class.getName(), shadowOf(fromCart).getNextStartedActivity().getComponent().getClassName());
        assertFalse(fromCart.returnToCart);
    }
}
