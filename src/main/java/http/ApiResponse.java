/*
 * Wraps the body that ApiCall.body produced: the whole JSONObject reply, a List, or an
 * UploadResult.
 */
package http;

/**
 * The reply of an API call: its body, a JSON object.
 */
public final class ApiResponse {

    public final Object body;

    public ApiResponse(Object body) {
        this.body = body;
    }
}
