package http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import PaymentSupport.PaymentGuard;

/**
 * One API request, a GET of url whose reply is a JSON object.
 */
public final class ApiCall {

    public final String url;

    public ApiCall(String url) {
        this.url = url;
    }

    /** Sends the request off the main thread; the callback hears the result on the main thread. */
    public void enqueue(TaskCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                ApiResponse response = new ApiResponse(new JSONObject(PaymentGuard.download(url)));
                main.post(() -> callback.onTaskSuccess(this, response));
            } catch (IOException | JSONException e) {
                main.post(() -> callback.onTaskFailure(this, e));
            }
        }).start();
    }
}
