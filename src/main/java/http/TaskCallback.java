/*
 * Receives the outcome of an ApiCall: either the failure's throwable or the response.
 */
package http;

/**
 * Hears the result of an API call, on the main thread.
 */
public interface TaskCallback {

    void onTaskFailure(ApiCall call, Throwable throwable);

    void onTaskSuccess(ApiCall call, ApiResponse result);
}
