/*
 * A request whose method is always POST; callers set its entity to the form being sent.
 */
package app.request;

import app.net.HttpRequest;

/**
 * A POST to an upload URL; its entity is the form sent.
 */
public class HttpRequest2 extends HttpRequest {

    public HttpRequest2(String url) {
        super(url, "POST");
    }
}
