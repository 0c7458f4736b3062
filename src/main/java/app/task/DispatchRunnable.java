/*
 * Wraps a pending action in a Runnable that a delayed runner can post; running it only calls the
 * action, while type and runner are kept as public fields.
 */
package app.task;

import app.action.PendingAction;
import app.download.DelayedRunner;

/**
 * The runnable a DelayedRunner posts (type 7): runs the scheduled action.
 */
public final class DispatchRunnable implements Runnable {
    public final int type;
    public final PendingAction action;
    public final DelayedRunner runner;

    public DispatchRunnable(int type, PendingAction action, DelayedRunner runner) {
        this.type = type;
        this.action = action;
        this.runner = runner;
    }

    @Override
    public void run() {
        action.run();
    }
}
