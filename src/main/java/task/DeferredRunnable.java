package task;

import android.webkit.ValueCallback;

import app.upload.PaperEstimateBridge;

/**
 * Work posted to the main thread. Kind 2: the paper estimate from the popup's page goes to the
 * action its WebDialog holds.
 */
public final class DeferredRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object arg;

    public DeferredRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 2) {
            ((ValueCallback<String>) ((PaperEstimateBridge) target).host.confirmButton).onReceiveValue((String) arg);
        }
    }
}
