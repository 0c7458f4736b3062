package app.stream;

/**
 * Placeholder of MultiTypeHandler.kt (beside this file), which is not in the build yet: only the
 * constructor and target that MultiTypeCallback.get() reads. Delete this file when the Kotlin one
 * comes in.
 */
public final class MultiTypeHandler {

    public final Object target;
    public final int type;

    public MultiTypeHandler(Object target, int type) {
        this.target = target;
        this.type = type;
    }
}
