/*
 * Wraps a text screen so a dismiss dispatcher can reach it; it only holds the reference.
 */
package fenralix.app.photobook;

/**
 * Carries the text screen to the listener of its template picker.
 */
public final class InputTextHolder {

    public final InputTextActivity activity;

    public InputTextHolder(InputTextActivity activity) {
        this.activity = activity;
    }
}
