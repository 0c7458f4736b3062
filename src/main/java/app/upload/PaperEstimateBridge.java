/*
 * Exposes estimatePaper to JavaScript running in a WebDialog. While the host has a
 * paperEstimateCallback, the JSON string goes into a DeferredRunnable posted to the main thread.
 */
package app.upload;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import task.DeferredRunnable;

/**
 * WebDialog 용 JS 인터페이스 객체.
 */
public final class PaperEstimateBridge {
    public final WebDialog host;

    public PaperEstimateBridge(WebDialog host) {
        this.host = host;
    }

    @JavascriptInterface
    public void estimatePaper(String jsonInput) {
        Object calc = host.paperEstimateCallback;

        // JavaScript interface methods run on a WebView background thread, so only this null check
        // runs here. Without a callback the call is silently dropped.
        if (calc == null) {
            return;
        }

        // 메인 스레드에서 처리
        new Handler(Looper.getMainLooper()).post(new DeferredRunnable(2, this, jsonInput));
    }
}
