/*
 * Delays actions on the main thread. Each schedule call removes the runnable still waiting from
 * the previous call, then posts a new DispatchRunnable for the given action 300 ms later. cancel
 * removes the waiting runnable and clears the field.
 */
package app.download;

import app.action.PendingAction;
import app.task.DispatchRunnable;

import android.os.Handler;
import android.os.Looper;

public final class DelayedRunner {
    public DispatchRunnable pending;
    public final Handler handler = new Handler(Looper.getMainLooper());


    public final void schedule(final PendingAction action) {
        if (this.pending != null) {
            this.handler.removeCallbacks(this.pending);
        }

        this.pending = new DispatchRunnable(7, action, this);
        this.handler.postDelayed(this.pending, 300L);
    }

    public final void cancel() {
        if (this.pending != null) {
            this.handler.removeCallbacks(this.pending);
        }

        this.pending = null;
    }
}
