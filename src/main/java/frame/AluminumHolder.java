/*
 * Wraps an AluminumEditActivity in a final field so that a dialog listener can reach the editor
 * that asked the cart question.
 */
package frame;

import fenralix.app.aluminum.AluminumEditActivity;

/**
 * Carries the aluminium frame editor to the listener of its cart question.
 */
public final class AluminumHolder {

    public final AluminumEditActivity activity;

    public AluminumHolder(AluminumEditActivity activity) {
        this.activity = activity;
    }
}
