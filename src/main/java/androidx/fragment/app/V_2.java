package androidx.fragment.app;

import org.json.JSONObject;

import fenralix.app.CountUpdateCallback;
import http.ApiCall;
import http.ApiResponse;
import http.TaskCallback;

/**
 * Hands an API result to the listener of its type. Type 27: the cart count reply to
 * CountUpdateCallback, null when the call failed.
 */
public final class V_2 implements TaskCallback {

    public final Object listener;
    public final int type;

    public V_2(Object listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void onTaskFailure(ApiCall call, Throwable throwable) {
        ((CountUpdateCallback) listener).onReply(null);
    }

    @Override
    public void onTaskSuccess(ApiCall call, ApiResponse result) {
        ((CountUpdateCallback) listener).onReply((JSONObject) result.body);
    }
}
