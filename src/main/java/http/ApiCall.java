/*
 * Performs one GET through PaymentGuard.download and turns the JSON reply into a body: either the
 * whole reply, or one member as a List or an UploadResult. enqueue runs the download and parsing
 * on a new thread. It posts the ApiResponse or the error back to the main looper, so callbacks may
 * touch views.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import PaymentSupport.PaymentGuard;
import model.UploadResult;

/**
 * One API request, a GET of url whose reply is a JSON object. The caller gets the whole reply, or
 * the member it names: an array as a List, an object as an UploadResult.
 */
public final class ApiCall {

    public final String url;
    /** The reply's member the caller reads; null for the whole reply. */
    public final String member;

    public ApiCall(String url) {
        this(url, null);
    }

    public ApiCall(String url, String member) {
        this.url = url;
        this.member = member;
    }

    /** Sends the request off the main thread; the callback hears the result on the main thread. */
    public void enqueue(TaskCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread; there is no queue and no cancel.
        new Thread(() -> {
            try {
                ApiResponse response = new ApiResponse(body(new JSONObject(PaymentGuard.download(url))));
                main.post(() -> callback.onTaskSuccess(this, response));
            } catch (IOException | JSONException e) {
                // Only IOException and JSONException reach onTaskFailure. This covers a failed
                // download, a reply that is not a JSON object, and the failures body raises.
                main.post(() -> callback.onTaskFailure(this, e));
            }
        }).start();
    }

    /** The body the caller reads; a reply without success fails a call that names a member. */
    Object body(JSONObject reply) throws JSONException {
        if (member == null) {
            return reply;
        }
        // The result field must be exactly success; otherwise the exception message comes from
        // result_msg.
        if (!"success".equals(reply.optString("result"))) {
            throw new JSONException(reply.optString("result_msg"));
        }
        // get throws JSONException when the member is absent, which also ends in onTaskFailure.
        Object value = reply.get(member);
        if (!(value instanceof JSONArray)) {
            // Any non-array member, objects and plain values alike, is wrapped in an UploadResult.
            return new UploadResult(value);
        }
        List<Object> list = new ArrayList<>();
        // An array is copied element by element into a plain List, with the elements kept as JSON
        // values.
        for (int i = 0; i < ((JSONArray) value).length(); i++) {
            list.add(((JSONArray) value).get(i));
        }
        return list;
    }
}
