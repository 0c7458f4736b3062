/*
 * Wraps any object as the screen or entry that a dialog listener later works on; no type is
 * enforced.
 */
package holder;

/**
 * The screen or menu entry a dialog carries on.
 */
public class ActivityHolder {
    public final Object activity;

    public ActivityHolder(Object activity) {
        this.activity = activity;
    }
}
