package app.net;

/**
 * One request of the app's HTTP client: its URL and method.
 */
public class HttpRequest {

    public final String url;
    public final String method;

    public HttpRequest(String url) {
        this(url, "GET");
    }

    protected HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }
}
