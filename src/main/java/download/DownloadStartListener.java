/*
 * Handles WebView download events by picking a branch from the type fixed at construction, casting
 * the stored activity to that branch's activity class and starting the download there. Type 0
 * hands the URL to another app through an ACTION_VIEW intent. Types 1, 3, 4 and every other value
 * enqueue a DownloadManager request into the public Downloads directory and show a toast. Type 2
 * either injects a page script for blob URLs, or clears same-titled downloads, enqueues the
 * request and posts follow-up runnables on the main looper. Each branch casts, so a type that does
 * not match the activity class throws ClassCastException when a download starts.
 */
package download;

import app.download.DownloadPoller;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.nhn.android.naverlogin.ui.OAuthLoginInAppBrowserActivity;

import tasks.DelayedMessageRunnable;
import registry.DownloadNameRegistry;
import fenralix.app.DownloadCallback;
import fenralix.app.LoginActivity;
import fenralix.app.MainHomeActivity;
import fenralix.app.PaymentActivity;
import fenralix.app.QuestionListActivity;
import fenralix.app.WebViewActivity;

/**
 * A {@link DownloadListener} implementation that hosts several specialized download handlers,
 * one per hosting activity type.
 */
public final class DownloadStartListener implements DownloadListener {
    /**
     * Selects the branch in onDownloadStart: 0 to 4 are explicit cases, and any other value, such
     * as 5 or -1, falls to the default branch.
     */
    public final int type;
    /**
     * Kept for the listener's lifetime and must be an instance of the class that the chosen branch
     * casts to.
     */
    public final Activity activity;

    /**
     * Nothing checks that choice agrees with the activity here; a mismatch only surfaces as a
     * ClassCastException on the first download.
     */
    public DownloadStartListener(Activity activity, int choice) {
        this.type = choice;
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        switch (this.type) {
            case 0:
                OAuthLoginInAppBrowserActivity inAppBrowserActivity;
                // Throws ClassCastException if the activity is not this in-app browser activity.
                inAppBrowserActivity = (OAuthLoginInAppBrowserActivity) this.activity;
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Giving both URI and MIME type lets the system choose an app that handles that
                // type.
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    // startActivity throws when no installed app matches the intent, which sends
                    // control to the retry below.
                    inAppBrowserActivity.startActivity(i);
                } catch (Throwable t) {
                    t.printStackTrace();
                    try {
                        // setData clears the type set earlier, so the retry matches apps by URL
                        // alone.
                        i.setData(Uri.parse(url));
                        inAppBrowserActivity.startActivity(i);
                    } catch (Exception e) { } // silent
                }
                break;
            case 1: {
                if (url.startsWith("blob")) {
                } else {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    // guessFileName uses Content-Disposition first, else the last URL path
                    // segment, with an extension from the MIME type; for example,
                    // ".../files/report.pdf" with no disposition gives "report.pdf". The same call
                    // is repeated for the destination, so title and file name agree.
                    request.setTitle(URLUtil.guessFileName(url,contentDisposition,mimetype));
                    request.allowScanningByMediaScanner();
                    request.setMimeType(mimetype);
                    request.setDescription("파일 다운로드");
                    // The notification shows while the download runs and stays after it completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url,contentDisposition,mimetype));
                    DownloadManager downloadManager = (DownloadManager) ((LoginActivity) this.activity).getSystemService(Context.DOWNLOAD_SERVICE);
                    // The returned download id is dropped, so this branch does not track the
                    // download afterwards.
                    downloadManager.enqueue(request);
                    Toast.makeText(((LoginActivity) this.activity).getApplicationContext(),"파일 다운로드", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 2: {
                // A blob: URL names data held inside the page, which DownloadManager cannot fetch,
                // so that case is handled by script in the page.
                boolean isBlob = url.startsWith("blob");
                MainHomeActivity mainHomeActivity = (MainHomeActivity) this.activity;
                if (isBlob) {
                    // The __saveAsHooked flag makes repeated injections wrap saveAs once only, and
                    // nothing is hooked if the page has no saveAs. The wrapper reads the blob as a
                    // data URL such as "data:application/pdf;base64,AAAA", takes the text between
                    // ':' and ';' as the MIME type ("application/pdf") and the part after ',' as
                    // the payload, passes both with the file name to
                    // javascriptAccessor.downloadBase64File if that object exists, then still
                    // calls the original saveAs. It only affects saveAs calls made after
                    // injection.
                    mainHomeActivity.webView.evaluateJavascript("(function() { " +
                            "if (window.__saveAsHooked) return; " +
                            "window.__saveAsHooked = true; " +
                            "if (!window.saveAs) return; " +
                            "const originalSaveAs = window.saveAs; " +
                            "window.saveAs = function(blob, filename, options) {" +
                            "   try {" +
                            "       const reader = new FileReader();" +
                            "       reader.onloadend = function() {" +
                            "           const dataUrl = reader.result;" +
                            "           const mimeType = dataUrl.substring(dataUrl.indexOf(':')+1,dataUrl.indexOf(';'));" +
                            "           const base64 = dataUrl.split(',')[1];" +
                            "           if (window.javascriptAccessor) {" +
                            "               window.javascriptAccessor.downloadBase64File(filename,base64,mimeType);" +
                            "           }" +
                            "       };" +
                            "       reader.readAsDataURL(blob);" +
                            "   } catch(e) {} " +
                            "   return originalSaveAs.apply(this, arguments); " +
                            "};})();", null);
                } else {
                    // Computed once and reused for the registry entry, the title, the destination
                    // and the duplicate check below.
                    String fileName = URLUtil.guessFileName(url,contentDisposition,mimetype);
                    DownloadNameRegistry.register(fileName);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setTitle(fileName);
                    request.allowScanningByMediaScanner();
                    request.setMimeType(mimetype);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    DownloadManager downloadManager = (DownloadManager) mainHomeActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Remove earlier downloads with the same title before enqueuing a new one
                    Cursor cursor0 = downloadManager.query(new DownloadManager.Query());
                    // The unfiltered query lists the downloads this app's DownloadManager reports;
                    // a null cursor skips the cleanup.
                    if (cursor0 != null) {
                        while (cursor0.moveToNext()) {
                            String titleOfDownloadList0 = cursor0.getString(cursor0.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
                            long downloadIdOfDownloadList0 = cursor0.getLong(cursor0.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                            // Exact title match, so a second "report.pdf" removes the earlier
                            // entry; remove also cancels that download and deletes its file.
                            if (fileName.equals(titleOfDownloadList0)) {
                                downloadManager.remove(downloadIdOfDownloadList0);
                            }
                        }
                        // Closed only after every row is read.
                        cursor0.close();
                    }
                    // The id is kept here, unlike the other branches, because the poller below
                    // needs it.
                    long requestedId = downloadManager.enqueue(request);
                    DownloadCallback downloadCallback = mainHomeActivity.downloadCallback;
                    // Only the delayed message depends on a callback; the poller is built even
                    // when downloadCallback is null.
                    if (downloadCallback != null) {
                        // Posting to the main looper defers the runnable until the current
                        // main-thread work returns, even when this already runs on the main
                        // thread.
                        new Handler(Looper.getMainLooper()).post(new DelayedMessageRunnable(
                                downloadCallback.target, 15
                        ));
                    }
                    DownloadManager pollingManager = (DownloadManager) mainHomeActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The poller receives the start time, the possibly null callback, the new id,
                    // a DownloadManager and the same handler it is posted to.
                    DownloadPoller downloadPoller =
                            new DownloadPoller(System.currentTimeMillis(), downloadCallback, requestedId,
                                    pollingManager,
                                    handler
                            );
                    handler.post(downloadPoller);
                }
                break;
            }
            case 3: {
                if (url.startsWith("blob")) {
                } else {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setTitle(URLUtil.guessFileName(url,contentDisposition,mimetype));
                    request.allowScanningByMediaScanner();
                    request.setMimeType(mimetype);
                    request.setDescription("파일 다운로드");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url,contentDisposition,mimetype));
                    // Same steps as type 1, with the activity cast to PaymentActivity.
                    DownloadManager downloadManager = (DownloadManager) ((PaymentActivity) this.activity).getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadManager.enqueue(request);
                    Toast.makeText(((PaymentActivity) this.activity).getApplicationContext(),"파일 다운로드", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 4: {
                if (url.startsWith("blob")) {
                } else {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setTitle(URLUtil.guessFileName(url,contentDisposition,mimetype));
                    request.allowScanningByMediaScanner();
                    request.setMimeType(mimetype);
                    request.setDescription("파일 다운로드");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url,contentDisposition,mimetype));
                    // Same steps as type 1, with the activity cast to QuestionListActivity.
                    DownloadManager downloadManager = (DownloadManager) ((QuestionListActivity) this.activity).getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadManager.enqueue(request);
                    Toast.makeText(((QuestionListActivity) this.activity).getApplicationContext(),"파일 다운로드", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                // Reached by every type outside 0 to 4, and casts the activity to WebViewActivity.
                if (url.startsWith("blob")) {
                } else {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setTitle(URLUtil.guessFileName(url,contentDisposition,mimetype));
                    request.allowScanningByMediaScanner();
                    request.setMimeType(mimetype);
                    request.setDescription("파일 다운로드");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url,contentDisposition,mimetype));
                    DownloadManager downloadManager = (DownloadManager) ((WebViewActivity) this.activity).getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadManager.enqueue(request);
                    // The toast uses the application context rather than the activity.
                    Toast.makeText(((WebViewActivity) this.activity).getApplicationContext(),"파일 다운로드", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
