/*
 * Turns a download's outcome into a DialogRunnable of kind 5 on success or kind 6 on failure, run
 * at once.
 */
package fenralix.app;

import app.download.DialogRunnable;

/**
 * The home screen's report of a finished download, on the main thread: the loading closes and a
 * dialog tells the result.
 */
public final class DownloadCallback {

    /** The screen whose loading shows while a download runs. */
    public final Object target;
    public final BaseActivity activity;

    public DownloadCallback(Object target, BaseActivity activity) {
        this.target = target;
        this.activity = activity;
    }

    public void onSuccess() {
        // run() is called in place on the calling thread, so callers must already be on the main
        // thread.
        new DialogRunnable(this, 5).run();
    }

    public void onFailure() {
        new DialogRunnable(this, 6).run();
    }
}
