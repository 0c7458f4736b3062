/*
 * Runs one of two jobs on a background thread; the constructor picks the job and stores it in
 * mode. Mode 0 comes from the no-arg constructor. It builds a copy-request URL from an
 * UploadItem's options and loads that URL into a WebView, whose JavaScript bridge and client are
 * installed before the work starts. An ArchiveSession is told when the task starts and when it is
 * cancelled. Modes 1 to 3 each belong to one selection activity. They snapshot
 * PhotoSelectionCache.selections and show a loading view, download each source URL to its matching
 * local path, then restore the snapshot, hide the view and finish the activity, returning the
 * callback PhotoItem.
 */
package app.download;

import model.PhotoSelection;
import app.selection.PhotoSelectionCache;
import model.UploadItem;

import app.archive.ArchiveSession;

import app.upload.DetailEvent;

import app.util.AppUtil;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

import fenralix.app.photoprint.id.PhotoItem;
import fenralix.app.photopack.PhotoPackSelectImageActivity;
import fenralix.app.photoprint.id.SelectMainActivity;
import fenralix.app.photoprint.id.SelectMainDuplicationActivity;

public final class CopyTask extends AsyncTask {
    /**
     * Modes 1 to 3 hold the owning activity here. In mode 0, doInBackground overwrites this field
     * with the built URL string, which onPostExecute loads.
     */
    public Object target;
    /**
     * Destination file paths, in the same order as sourceUrls. Their count drives the download
     * loop and the success check in onPostExecute.
     */
    public Object localPaths;
    /**
     * Source URL strings in modes 1 to 3. In mode 0 this must be an UploadItem, whose options
     * string is split into the request parameters.
     */
    public Serializable sourceUrls;
    /**
     * Mode 0 keeps a WeakReference to the WebView here. Modes 1 to 3 keep the copy of the shared
     * selections taken in onPreExecute.
     */
    public Object payload;
    /**
     * Mode 0 keeps an ArchiveSession here, told when the task starts and when it is cancelled.
     * Modes 1 to 3 keep the PhotoItem that is returned under the SelFile extra.
     */
    public Object callback;
    /**
     * Modes 1 to 3 reset this to zero before running and add one for each file fully written.
     */
    public int copiedCount;
    /**
     * Set only by the constructors: 0 with no argument, 1 for PhotoPackSelectImageActivity, 2 for
     * SelectMainActivity, 3 for SelectMainDuplicationActivity. Every callback switches on it.
     */
    public final int mode;

    /**
     * Leaves every reference field null, so a mode-0 caller must set sourceUrls, payload and
     * callback before calling execute.
     */
    public CopyTask() {
        this.mode = 0;
    }

    /**
     * The lists start empty. Before execute, the caller must fill localPaths and sourceUrls in
     * matching order and set callback to the PhotoItem to return; the other two activity
     * constructors require the same.
     */
    public CopyTask(SelectMainActivity activity) {
        this.mode = 2;
        this.target = activity;
        this.localPaths = new ArrayList<>();
        this.sourceUrls = new ArrayList<>();
        this.payload = new ArrayList<>();
    }

    public CopyTask(SelectMainDuplicationActivity activity) {
        this.mode = 3;
        this.target = activity;
        this.localPaths = new ArrayList<>();
        this.sourceUrls = new ArrayList<>();
        this.payload = new ArrayList<>();
    }

    public CopyTask(PhotoPackSelectImageActivity activity) {
        this.mode = 1;
        this.target = activity;
        this.localPaths = new ArrayList<>();
        this.sourceUrls = new ArrayList<>();
        this.payload = new ArrayList<>();
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch(this.mode) {
            case 0:
                // The order key holds "^"-separated parts: [1] order number, [2] server, [3] book type
                try {
                    String[] parts = ((UploadItem)this.sourceUrls).options.split("\\^");
                    // With options "a^123^s2^bk", the URL ends in
                    // &book_type=bk&book_order_no=123&book_server=s2. If the key has fewer than
                    // four parts, the exception is printed and target keeps its earlier value.
                    this.target = "https://app100.photobook.example/service_s7/pcms/app.process.asp?mode=copy" + "&book_type=" + parts[3] + "&book_order_no=" + parts[1] + "&book_server=" + parts[2];
                    Log.d("CopyHTML5Products", "doInBackground: " + (String)this.target);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                // onPostExecute ignores the result, so each mode returns null.
                return null;
            case 1:
                // The loop runs over the size of localPaths, so sourceUrls must have at least as
                // many entries. The get calls sit outside the try, and an
                // IndexOutOfBoundsException there would end the task.
                for(int i = 0; i < ((ArrayList)this.localPaths).size(); ++i) {
                    String from = (String)((ArrayList)this.sourceUrls).get(i);
                    String localPath = (String)((ArrayList)this.localPaths).get(i);

                    // If one file fails, the error is printed and the loop goes on to the next
                    // pair; that file is not counted, so the check in onPostExecute can report it.
                    try {
                        URL url = new URL(from);
                        File file = new File(localPath);
                        System.currentTimeMillis();
                        InputStream is = url.openConnection().getInputStream();
                        BufferedInputStream in = new BufferedInputStream(is);
                        AppUtil.requireNonNegative(50, "Buffer capacity");
                        // The buffer starts at 50 bytes and doubles when full: the 51st byte grows
                        // it to 100 and the 101st to 200, so each byte is copied a constant number
                        // of times on average.
                        byte[] buffer = new byte[50];
                        int size = 0;

                        int read;
                        while((read = in.read()) != -1) {
                            // Grow the buffer when it is full
                            int newSize = size + 1;
                            if(newSize > buffer.length) {
                                byte[] expanded = new byte[Math.max(buffer.length << 1, newSize)];
                                System.arraycopy(buffer, 0, expanded, 0, size);
                                buffer = expanded;
                            }
                            buffer[size] = (byte)read;
                            size = newSize;
                        }

                        // The output file is opened only after the whole stream has been read, so
                        // a read failure creates no file. An existing file at the path is
                        // truncated and overwritten.
                        FileOutputStream fos = new FileOutputStream(file);
                        // Trims the buffer to exactly size bytes. An empty stream still writes an
                        // empty file and counts as copied.
                        byte[] bytes = new byte[size];
                        if(size > 0) {
                            System.arraycopy(buffer, 0, bytes, 0, size);
                        }

                        fos.write(bytes);
                        fos.close();
                        // Counted only after close returns, so a file whose write fails is not
                        // counted.
                        ++this.copiedCount;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            case 2:
                // The same download loop as mode 1, for SelectMainActivity.
                for(int i = 0; i < ((ArrayList)this.localPaths).size(); ++i) {
                    String from = (String)((ArrayList)this.sourceUrls).get(i);
                    String localPath = (String)((ArrayList)this.localPaths).get(i);

                    try {
                        URL url = new URL(from);
                        File file = new File(localPath);
                        System.currentTimeMillis();
                        InputStream is = url.openConnection().getInputStream();
                        BufferedInputStream in = new BufferedInputStream(is);
                        AppUtil.requireNonNegative(50, "Buffer capacity");
                        byte[] buffer = new byte[50];
                        int size = 0;

                        int read;
                        while((read = in.read()) != -1) {
                            // Grow the buffer when it is full
                            int newSize = size + 1;
                            if(newSize > buffer.length) {
                                byte[] expanded = new byte[Math.max(buffer.length << 1, newSize)];
                                System.arraycopy(buffer, 0, expanded, 0, size);
                                buffer = expanded;
                            }
                            buffer[size] = (byte)read;
                            size = newSize;
                        }

                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] bytes = new byte[size];
                        if(size > 0) {
                            System.arraycopy(buffer, 0, bytes, 0, size);
                        }

                        fos.write(bytes);
                        fos.close();
                        ++this.copiedCount;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            default:
                // Mode 3, and any other mode value, runs the same download loop.
                for(int i = 0; i < ((ArrayList)this.localPaths).size(); ++i) {
                    String from = (String)((ArrayList)this.sourceUrls).get(i);
                    String localPath = (String)((ArrayList)this.localPaths).get(i);

                    try {
                        URL url = new URL(from);
                        File file = new File(localPath);
                        System.currentTimeMillis();
                        InputStream is = url.openConnection().getInputStream();
                        BufferedInputStream in = new BufferedInputStream(is);
                        AppUtil.requireNonNegative(50, "Buffer capacity");
                        byte[] buffer = new byte[50];
                        int size = 0;

                        int read;
                        while((read = in.read()) != -1) {
                            // Grow the buffer when it is full
                            int newSize = size + 1;
                            if(newSize > buffer.length) {
                                byte[] expanded = new byte[Math.max(buffer.length << 1, newSize)];
                                System.arraycopy(buffer, 0, expanded, 0, size);
                                buffer = expanded;
                            }
                            buffer[size] = (byte)read;
                            size = newSize;
                        }

                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] bytes = new byte[size];
                        if(size > 0) {
                            System.arraycopy(buffer, 0, bytes, 0, size);
                        }

                        fos.write(bytes);
                        fos.close();
                        ++this.copiedCount;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return null;
        }
    }

    @Override
    public final void onPreExecute() {
        switch(this.mode) {
            case 0: {
                super.onPreExecute();
                // Setup is skipped when no WebView reference was supplied.
                Reference<WebView> webViewRef = (WeakReference)this.payload;
                if(webViewRef != null) {
                    WebView webView = (WebView)webViewRef.get();
                    // JavaScript must be enabled so the page can call the interface registered
                    // next under the name javascriptAccessor.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.addJavascriptInterface(new JsBridge(this), "javascriptAccessor");
                    webView.setWebViewClient(new DetailEvent(this, 6));
                }

                // The session is told the task has started before doInBackground runs.
                ArchiveSession callback = (ArchiveSession)this.callback;
                if(callback != null) {
                    callback.onTaskStarted();
                }

                return;
            }
            case 1: {
                super.onPreExecute();
                // Copies the current shared selections into payload so onPostExecute can put them
                // back once the copy is done.
                for(PhotoSelection selection : (ArrayList<PhotoSelection>)PhotoSelectionCache.selections) {
                    ((ArrayList)this.payload).add(selection);
                }

                // Reset so the check in onPostExecute counts only this run's files.
                this.copiedCount = 0;
                AppCompatActivity activity = (PhotoPackSelectImageActivity)this.target;
                // The loading view is shown only if the activity's layout contains that id.
                if(activity.findViewById(2131363158) != null) {
                    activity.findViewById(2131363158).setVisibility(View.VISIBLE);
                }

                return;
            }
            case 2: {
                super.onPreExecute();
                // The same snapshot, reset and loading view as mode 1, for SelectMainActivity.
                for(PhotoSelection selection : (ArrayList<PhotoSelection>)PhotoSelectionCache.selections) {
                    ((ArrayList)this.payload).add(selection);
                }

                this.copiedCount = 0;
                AppCompatActivity activity = (SelectMainActivity)this.target;
                if(activity.findViewById(2131363158) != null) {
                    activity.findViewById(2131363158).setVisibility(View.VISIBLE);
                }

                return;
            }
            default: {
                super.onPreExecute();
                // The same preparation for SelectMainDuplicationActivity and any other mode value.
                for(PhotoSelection selection : (ArrayList<PhotoSelection>)PhotoSelectionCache.selections) {
                    ((ArrayList)this.payload).add(selection);
                }

                this.copiedCount = 0;
                AppCompatActivity activity = (SelectMainDuplicationActivity)this.target;
                if(activity.findViewById(2131363158) != null) {
                    activity.findViewById(2131363158).setVisibility(View.VISIBLE);
                }

                return;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch(this.mode) {
            case 0:
                super.onPostExecute((Void)result);
                if(this.copiedCount > 0) {
                    ((WebView)((WeakReference)this.payload).get()).loadUrl((String)this.target);
                    Log.d("CopyHTML5Products", "loading Url: " + (String)this.target);
                }

                return;
            case 1: {
                super.onPostExecute((Void)result);
                // A count that does not match is only logged. The activity still finishes with a
                // success result, even when some or all files failed.
                if(this.copiedCount != ((ArrayList)this.localPaths).size()) {
                    Log.e("TEST", "Kakao file importing error.");
                }

                PhotoPackSelectImageActivity activity = (PhotoPackSelectImageActivity)this.target;
                if(activity.findViewById(2131363158) != null) {
                    activity.findViewById(2131363158).setVisibility(View.GONE);
                }

                // Drops any pending messages with what 0 from the activity's handler before the
                // activity closes.
                activity.loadingHandler.removeMessages(0);
                // Replaces whatever the shared list holds now with the snapshot taken in
                // onPreExecute.
                PhotoSelectionCache.selections.clear();
                for(PhotoSelection selection : (ArrayList<PhotoSelection>)this.payload) {
                    PhotoSelectionCache.selections.add(selection);
                }

                Intent intent = new Intent();
                // callback must be a PhotoItem in this mode; it goes back to the caller under the
                // SelFile extra.
                intent.putExtra("SelFile", (PhotoItem)this.callback);
                // -1 is Activity.RESULT_OK.
                activity.setResult(-1, intent);
                activity.finish();
                // Only the photo-pack mode calls onImportFinished, and it does so after finish.
                activity.onImportFinished();
                return;
            }
            case 2: {
                super.onPostExecute((Void)result);
                // The same completion as mode 1 for SelectMainActivity, without onImportFinished.
                if(this.copiedCount != ((ArrayList)this.localPaths).size()) {
                    Log.e("TEST", "Kakao file importing error.");
                }

                SelectMainActivity activity = (SelectMainActivity)this.target;
                if(activity.findViewById(2131363158) != null) {
                    activity.findViewById(2131363158).setVisibility(View.GONE);
                }

                activity.loadingHandler.removeMessages(0);
                PhotoSelectionCache.selections.clear();
                for(PhotoSelection selection : (ArrayList<PhotoSelection>)this.payload) {
                    PhotoSelectionCache.selections.add(selection);
                }

                Intent intent = new Intent();
                intent.putExtra("SelFile", (PhotoItem)this.callback);
                activity.setResult(-1, intent);
                activity.finish();
                return;
            }
            default: {
                super.onPostExecute((Void)result);
                // The same completion for SelectMainDuplicationActivity and any other mode value.
                if(this.copiedCount != ((ArrayList)this.localPaths).size()) {
                    Log.e("TEST", "Kakao file importing error.");
                }

                SelectMainDuplicationActivity activity = (SelectMainDuplicationActivity)this.target;
                if(activity.findViewById(2131363158) != null) {
                    activity.findViewById(2131363158).setVisibility(View.GONE);
                }

                activity.loadingHandler.removeMessages(0);
                PhotoSelectionCache.selections.clear();
                for(PhotoSelection selection : (ArrayList<PhotoSelection>)this.payload) {
                    PhotoSelectionCache.selections.add(selection);
                }

                Intent intent = new Intent();
                intent.putExtra("SelFile", (PhotoItem)this.callback);
                activity.setResult(-1, intent);
                activity.finish();
                return;
            }
        }
    }

    @Override
    public void onCancelled() {
        // AsyncTask calls onCancelled in place of onPostExecute, so for modes 1 to 3 the loading
        // view is not hidden and the snapshot is not restored. Only mode 0 has a session to tell
        // about the cancellation.
        switch(this.mode) {
            case 0:
                super.onCancelled();
                ArchiveSession callback = (ArchiveSession)this.callback;
                if(callback != null) {
                    callback.onTaskCancelled();
                }
                return;
            default:
                super.onCancelled();
                return;
        }
    }

}
