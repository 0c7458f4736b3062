/*
 * Describes one HTTP call as a fixed URL and method plus a changeable body; the public constructor
 * makes a GET, and subclasses pass another method through the protected one.
 */
package app.net;

/**
 * One request of the app's HTTP client: its URL, method and body.
 */
public class HttpRequest {

    public final String url;
    public final String method;
    /** The body sent with the request, or null for none. */
    public multipart.MultipartBody entity;

    public HttpRequest(String url) {
        this(url, "GET");
    }

    protected HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }
}
