/*
 * Polls DownloadManager about one download id by reposting itself on the given handler once a
 * second. It stops when the download succeeds, fails, or 180 seconds have passed since startTime.
 * Success calls onSuccess on the callback; failure and timeout call onFailure. The caller starts
 * it by posting it once, with startTime taken from System.currentTimeMillis, because elapsed time
 * is measured against that clock.
 */
package app.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.io.File;

import fenralix.app.DownloadCallback;

public final class DownloadPoller implements Runnable {
    public final long startTime;
    public final DownloadCallback listener;
    public final long downloadId;
    public final DownloadManager manager;
    public final Handler handler;


    public DownloadPoller(final long startTime, final DownloadCallback listener, final long downloadId, final DownloadManager manager, final Handler handler) {
        this.startTime = startTime;
        this.listener = listener;
        this.downloadId = downloadId;
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public final void run() {
        long elapsedTime = System.currentTimeMillis() - this.startTime;
        DownloadCallback callback = this.listener;

        // 180000 ms is three minutes, counted from startTime rather than from the first poll. The
        // check runs before any query, so a late run times out without looking at the download's
        // status.
        if (elapsedTime > 180000L) {
            if (callback != null) {
                Throwable throwable = new Exception("Download timeout");
                callback.onFailure();
            }
        } else {


            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(this.downloadId);
            Cursor cursor = this.manager.query(query);
            // A missing cursor, or one with no row, is treated as a download still in progress and
            // polled again until the timeout.
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                // 8 is DownloadManager.STATUS_SUCCESSFUL.
                if (status == 8) {
                    String uriString = cursor.getString(cursor.getColumnIndexOrThrow("local_uri"));

                    Uri uri = Uri.parse(uriString);
                    if (uri.getPath() != null) {
                        new File(uri.getPath());
                    }

                    if (callback != null) {
                        callback.onSuccess();
                    }

                    cursor.close();
                    return;
                }

                // 16 is DownloadManager.STATUS_FAILED. Pending, running and paused states fall
                // through to the next poll.
                if (status == 16) {
                    int reason = cursor.getInt(cursor.getColumnIndexOrThrow("reason"));
                    if (callback != null) {

                        Throwable e = new Exception("Download failed: " + reason);
                        callback.onFailure();
                    }

                    cursor.close();
                    return;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            // Reposting the same instance keeps startTime fixed, so the three-minute limit does
            // not restart.
            this.handler.postDelayed(this, 1000L);
        }
    }
}
