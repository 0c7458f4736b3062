/*
 * Builds GET calls to the basket page from a fixed set of query parameters.
 */
package api;

import android.net.Uri;

import http.ApiCall;

/**
 * The API's requests. new_basket_cnt sets the count of a cart item kept by the server.
 */
public final class ApiRequests {

    private ApiRequests() {
    }

    /**
     * The call of mode on the basket page; extra and option are sent only when given. defaults is
     * the caller's mask of the arguments it left out, and is not read.
     */
    public static ApiCall request(ApiService api, String mode, String userId, String extra, String idx, String option,
                                  int count, String productIdx, String etc, int defaults) {
        // A Uri.Builder that holds only parameters builds to a "?mode=…&user_id=…" string with
        // each value encoded, so appending it to the page name gives the full request; a count of
        // 2 is sent as cnt=2.
        Uri.Builder query = new Uri.Builder()
                .appendQueryParameter("mode", mode)
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("idx", idx)
                .appendQueryParameter("cnt", String.valueOf(count))
                .appendQueryParameter("product_idx", productIdx)
                .appendQueryParameter("etc", etc);
        // Leaving extra or option null omits the parameter instead of sending it empty.
        if (extra != null) {
            query.appendQueryParameter("extra", extra);
        }
        if (option != null) {
            query.appendQueryParameter("option", option);
        }
        return api.get("basket.class.asp" + query.build());
    }
}
