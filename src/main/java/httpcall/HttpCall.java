package httpcall;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.client.HttpClientImpl;
import app.net.HttpRequest;
import response.HttpResponse;

/**
 * One exchange with a server: the request is sent when the response is asked for.
 */
public final class HttpCall {

    public final HttpRequest request;

    public HttpCall(HttpRequest request) {
        this.request = request;
    }

    /** The reply, or null when the server gave none. */
    public HttpResponse getResponse() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpClientImpl.route(request.url)).openConnection();
        connection.setRequestMethod(request.method);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (request.entity != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", request.entity.getContentType());
            try (java.io.OutputStream out = connection.getOutputStream()) {
                request.entity.writeTo(out);
            }
        }
        int status = connection.getResponseCode();
        if (status < 0) {
            return null;
        }
        return new HttpResponse(status, status < 400 ? connection.getInputStream() : connection.getErrorStream());
    }
}
