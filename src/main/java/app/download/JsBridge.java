/*
 * Passes the copy count that the page's script reports straight to the CopyTask it was built with.
 */
package app.download;

import android.webkit.JavascriptInterface;

/**
 * The "javascriptAccessor" of the web view a CopyTask copies an HTML5 product in (mode 0): the
 * page tells how many products it copies, and a positive count lets the task load its copy URL
 * when it finishes.
 */
public final class JsBridge {
    public final CopyTask task;

    public JsBridge(CopyTask task) {
        this.task = task;
    }

    /**
     * The annotation exposes this method to the page's script, and the web view calls it on its
     * own background thread.
     */
    @JavascriptInterface
    public void setCopyCount(int count) {
        task.copiedCount = count;
    }
}
