package app.net;

import multipart.MultipartBody;

/**
 * One request of the app's HTTP client: its URL, method and, when set, the body it sends.
 */
public class HttpRequest {

    public final String url;
    public final String method;
    public MultipartBody entity;

    public HttpRequest(String url) {
        this(url, "GET");
    }

    protected HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }
}
