/*
 * Turns page names into ApiCall objects by putting the base address in front; the base ends with a
 * slash, so pages are appended as they are.
 */
package api;

import http.ApiCall;

/**
 * The client of the app's API server: the calls are GETs of pages under baseUrl.
 */
public final class ApiService {

    public final String baseUrl;

    public ApiService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ApiCall get(String page) {
        return new ApiCall(baseUrl + page);
    }

    /** The call of page whose caller reads the reply's member. */
    public ApiCall get(String page, String member) {
        return new ApiCall(baseUrl + page, member);
    }
}
