/*
 * Holds one reply's data object, set once, which may be of any type, null included.
 */
package model;

/**
 * The reply of an upload call: its data.
 */
public final class UploadResult {

    private final Object data;

    public UploadResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
