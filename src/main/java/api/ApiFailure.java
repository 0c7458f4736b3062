/*
 * Carries the error message of a failed API call to its ResultHandler.
 */
package api;

/**
 * An API call that failed, with the message of its error.
 */
public final class ApiFailure extends ApiResult {

    public final String message;

    public ApiFailure(String message) {
        this.message = message;
    }
}
