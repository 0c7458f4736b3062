/*
 * Checks that the app's web screens send WebView downloads to the platform download manager, and
 * that the sign-in browser hands a file link to an outside viewer instead. The first test runs the
 * same steps on four screens. Each screen is launched with a "URL" extra, its public webView field
 * is read by reflection, and the download listener Robolectric recorded on that view is fired. A
 * blob URL must queue nothing, while an ordinary file must queue exactly one request. The second
 * test drives a DownloadStartListener directly and reads the intent it started.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import com.nhn.android.naverlogin.ui.OAuthLoginInAppBrowserActivity;

import fenralix.app.LoginActivity;
import fenralix.app.PaymentActivity;
import fenralix.app.QuestionListActivity;
import fenralix.app.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Both tests use this link; its last path segment matches the filename given in the first
     * test's Content-Disposition header.
     */
    static final String FILE = "https://app.printshop.example/files/receipt.pdf";

    @Test
    public void webScreensQueueFilesAndIgnoreBlobs() throws Exception {
        Class<?>[] screens = {LoginActivity.class, PaymentActivity.class, QuestionListActivity.class, WebViewActivity.class};
        for (Class<?> screen : screens) {
            // setup() takes the activity through create, start and resume, so the WebView already
            // carries the download listener that is read below.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class),
                    new Intent().putExtra("URL", "https://app.printshop.example/")).setup().get();
            // getField finds only public fields, so every screen in the list must expose a public
            // webView field, declared or inherited.
            WebView webView = (WebView) screen.getField("webView").get(activity);
            DownloadManager downloads = activity.getSystemService(DownloadManager.class);
            ShadowDownloadManager manager = shadowOf(downloads);
            // Each screen's count is compared with its own starting value rather than zero, so
            // requests queued by earlier screens in the loop don't disturb the check.
            int before = manager.getRequestCount();

            // A blob URL with a null disposition must leave the request count unchanged.
            shadowOf(webView).getDownloadListener().onDownloadStart("blob:https://app.printshop.example/9", "ua", null, "application/pdf", 10);
            assertEquals(before, manager.getRequestCount());
            shadowOf(webView).getDownloadListener().onDownloadStart(FILE, "ua", "attachment; filename=\"receipt.pdf\"", "application/pdf", 10);
            // The screen's class name is the assertion message, so a failure names the screen that
            // didn't queue the file.
            assertEquals(screen.getName(), before + 1, manager.getRequestCount());
            Cursor queued = downloads.query(new DownloadManager.Query());
            // The newest request is taken to be the one with the largest id; if the cursor has no
            // rows, last stays 0.
            long last = 0;
            while (queued.moveToNext()) {
                last = Math.max(last, queued.getLong(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
            }
            DownloadManager.Request request = manager.getRequest(last);
            // The title comes from the quoted filename in the disposition header, not from the
            // URL.
            assertEquals("receipt.pdf", shadowOf(request).getTitle().toString());
            assertEquals("파일 다운로드", shadowOf(request).getDescription().toString());
            // The toast shows the same text as the request's description.
            assertEquals("파일 다운로드", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void signInBrowserHandsFilesToAViewer() {
        OAuthLoginInAppBrowserActivity browser = Robolectric.buildActivity(OAuthLoginInAppBrowserActivity.class).setup().get();
        new DownloadStartListener(browser, 0).onDownloadStart(FILE, "ua", null, "application/pdf", 10);
        // getNextStartedActivity returns null when nothing was started, so a listener that queued
        // the file instead would fail on the next line.
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(FILE), view.getData());
        assertEquals("application/pdf", view.getType());
    }
}
