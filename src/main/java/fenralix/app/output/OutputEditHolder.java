/*
 * Wraps the output editor so the cart dialog's dismiss dispatcher, kind 13, can reach it.
 */
package fenralix.app.output;

/**
 * Carries the output editor to the listener of its cart question.
 */
public final class OutputEditHolder {

    public final OutputEditActivity activity;

    public OutputEditHolder(OutputEditActivity activity) {
        this.activity = activity;
    }
}
