/*
 * Adapts TaskCallback results for a CountUpdateCallback listener.
 */
package http;

import org.json.JSONObject;

import fenralix.app.CountUpdateCallback;

/**
 * Hands an API result to the listener of its type. Type 27: the cart count reply to
 * CountUpdateCallback, null when the call failed.
 */
public final class ApiResultDispatcher implements TaskCallback {

    public final Object listener;
    public final int type;

    public ApiResultDispatcher(Object listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    /**
     * Both callbacks cast listener to CountUpdateCallback whatever type holds, so listener must
     * implement it; a failure reports null.
     */
    @Override
    public void onTaskFailure(ApiCall call, Throwable throwable) {
        ((CountUpdateCallback) listener).onReply(null);
    }

    /**
     * The body is cast to JSONObject, which holds only for a call made without a member name.
     */
    @Override
    public void onTaskSuccess(ApiCall call, ApiResponse result) {
        ((CountUpdateCallback) listener).onReply((JSONObject) result.body);
    }
}
