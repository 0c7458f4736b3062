/*
 * Pairs a status code with a body stream. Both fields are final, and getContent returns the same
 * stream object as content.
 */
package response;

import java.io.InputStream;

/**
 * A server's reply: its status and its body.
 */
public final class HttpResponse {

    public final int status;
    public final InputStream content;

    public HttpResponse(int status, InputStream content) {
        this.status = status;
        this.content = content;
    }

    public InputStream getContent() {
        return content;
    }
}
