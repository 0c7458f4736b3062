/*
 * Callback that receives an ApiResult, such as ApiSuccess or ApiFailure, when a call ends.
 */
package api;

/**
 * Gets the outcome of an API call.
 */
public interface ResultHandler {

    void handle(ApiResult result);
}
