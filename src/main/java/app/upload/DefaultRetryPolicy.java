/*
 * Holds one retry count, fixed at construction.
 */
package app.upload;

/**
 * The retry setting a task-bound request body is made with; the upload always passes 0 (no
 * retries).
 */
public final class DefaultRetryPolicy {
    public final int retries;

    public DefaultRetryPolicy(int retries) {
        this.retries = retries;
    }
}
