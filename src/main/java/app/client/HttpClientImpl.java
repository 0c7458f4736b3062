/*
 * Creates HttpCall objects for requests and moves server addresses onto a base set by a system
 * property.
 */
package app.client;

import app.net.HttpRequest;
import client.HttpClient;
import httpcall.HttpCall;

/**
 * The app's HTTP client over HttpURLConnection.
 */
public class HttpClientImpl implements HttpClient {

    /**
     * Setting: the system property of this name (for example http://127.0.0.1:8080) sends every
     * request for the app's server hosts (the *.example hosts) to that base instead; without it the
     * code's own URLs are used.
     */
    public static final String SERVER_SETTING = "fenralix.server";

    /**
     * The argument is ignored, so every instance behaves the same.
     */
    public HttpClientImpl(Object params) {
    }

    @Override
    public HttpCall execute(HttpRequest request) {
        return new HttpCall(request);
    }

    /** The URL a request for url goes to, after the server setting. */
    public static String route(String url) {
        String base = System.getProperty(SERVER_SETTING);
        if (base == null || base.isEmpty()) {
            return url;
        }
        // Trace: with the setting set, a url whose host ends in .example and whose path is /api/x
        // gives the setting followed by /api/x; a url with no path gives the setting plus "/".
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String host = pathStart < 0 ? url.substring(hostStart) : url.substring(hostStart, pathStart);
        if (!host.endsWith(".example")) {
            return url;
        }
        return base + (pathStart < 0 ? "/" : url.substring(pathStart));
    }
}
