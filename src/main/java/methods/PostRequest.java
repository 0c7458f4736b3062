/*
 * Fixes the HTTP method to POST; only the URL is passed in.
 */
package methods;

import app.net.HttpRequest;

/**
 * A POST request; its body is the request's entity.
 */
public class PostRequest extends HttpRequest {

    public PostRequest(String url) {
        super(url, "POST");
    }
}
