/*
 * Runs deferred dialog work on the main thread; only kind 6 does anything, and other kinds ignore
 * their messages.
 */
package handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import app.upload.QuantityDialog;

/**
 * Work that a dialog queues to run after it has opened. Kind 6: the quantity field of a
 * QuantityDialog takes the focus and the soft keyboard opens for it.
 */
public final class DelayedHandler extends Handler {

    public final Object target;
    public final int kind;

    public DelayedHandler(final Object target, final int kind) {
        // Bound to the main looper so that focus and keyboard calls happen on the UI thread,
        // whichever thread builds the handler.
        super(Looper.getMainLooper());
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        if (kind == 6) {
            // Kind 6 requires target to be a QuantityDialog; anything else makes the cast throw
            // ClassCastException.
            QuantityDialog dialog = (QuantityDialog) target;
            dialog.input.requestFocus();
            InputMethodManager imm = (InputMethodManager) dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(dialog.input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
