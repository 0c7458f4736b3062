/*
 * Parses a presign reply JSON into the storage key and a nested Response, Data, Upload, Put chain
 * that ends at the PUT URL. Each nested class wraps one value and has a package-private
 * constructor, so only this parser builds them.
 */
package fenralix.app.upload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The storage server's answer to a presign request: the storage key of the file and the URL to
 * PUT it to (getResponse().getData().getUpload().getPut().getUrl()); getResponse() is null when
 * the server refused.
 */
public final class PresignedUploadInfo {
    public final String path;
    private final Response response;

    public PresignedUploadInfo(JSONObject json) throws JSONException {
        // A reply without key leaves path empty instead of failing.
        path = json.optString("key", "");
        JSONObject data = json.optJSONObject("data");
        // Without data the response is null. With data, upload, put and url are each required, and
        // a missing one makes the constructor throw JSONException.
        response = data == null ? null : new Response(new Data(new Upload(new Put(
                data.getJSONObject("upload").getJSONObject("put").getString("url")))));
    }

    public Response getResponse() {
        return response;
    }

    public static final class Response {
        private final Data data;
        Response(Data data) { this.data = data; }
        public Data getData() { return data; }
    }

    public static final class Data {
        private final Upload upload;
        Data(Upload upload) { this.upload = upload; }
        public Upload getUpload() { return upload; }
    }

    public static final class Upload {
        private final Put put;
        Upload(Put put) { this.put = put; }
        public Put getPut() { return put; }
    }

    public static final class Put {
        private final String url;
        Put(String url) { this.url = url; }
        public String getUrl() { return url; }
    }
}
