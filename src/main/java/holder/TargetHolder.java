/*
 * Wraps the object a callback acts on in a final Object field, so callers must cast it.
 */
package holder;

/**
 * Holds the object a callback works on.
 */
public final class TargetHolder {

    public final Object target;

    public TargetHolder(Object target) {
        this.target = target;
    }
}
