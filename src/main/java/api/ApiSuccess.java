/*
 * Carries the body of an answered API call to its ResultHandler.
 */
package api;

/**
 * An API call that was answered: the reply's body.
 */
public final class ApiSuccess extends ApiResult {

    public final Object body;

    public ApiSuccess(Object body) {
        this.body = body;
    }
}
