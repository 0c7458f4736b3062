/*
 * Single-method callback holding work that runs later, after a delay.
 */
package app.action;

/**
 * An action a DelayedRunner runs once its delay has passed.
 */
public interface PendingAction {
    void run();
}
