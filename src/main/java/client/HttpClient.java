/*
 * Sends one HttpRequest and returns an HttpCall for it, or throws IOException.
 */
package client;

import java.io.IOException;

import app.net.HttpRequest;
import httpcall.HttpCall;

/**
 * The app's HTTP client.
 */
public interface HttpClient {

    HttpCall execute(HttpRequest request) throws IOException;
}
