/*
 * Builds the member query fragment appended to upload URLs, from the auto-login member id kept in
 * the app's private shared preferences.
 */
package app.info;

import android.content.Context;

/**
 * The member part of the upload URLs: "&member_id=" and the signed-in member, or "" when nobody
 * is signed in.
 */
public final class AppInfoHelper {

    private AppInfoHelper() {
    }

    /**
     * The stored id defaults to empty, so an id of "42" gives "&member_id=42" and no stored id
     * gives "", which can be appended unchanged.
     */
    public static String getUserId(Context context) {
        String id = context.getSharedPreferences("fenralix_photo", Context.MODE_PRIVATE).getString("autologin_userid", "");
        return id.isEmpty() ? "" : "&member_id=" + id;
    }
}
