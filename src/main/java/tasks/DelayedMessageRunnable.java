/*
 * Does nothing unless kind is 15; for kind 15 it casts target to BaseActivity, so any other target
 * type throws ClassCastException.
 */
package tasks;

import fenralix.app.BaseActivity;

/**
 * Work posted to the main thread. Kind 15: the screen shows its loading while a download runs.
 */
public final class DelayedMessageRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public DelayedMessageRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 15) {
            ((BaseActivity) target).showLoading();
        }
    }
}
