/*
 * Rejects any TLS hostname that contains none of a fixed list of substrings. A hostname that
 * contains one of them still has to pass the platform's default HttpsURLConnection verifier.
 */
package app.download;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AppHostnameVerifier implements HostnameVerifier {
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        if (!hostname.contains("photobook") && !hostname.contains("onestore") && !hostname.contains("photobookphoto") && !hostname.contains("kakaoYOUR_KAKAO_APP_KEY") && !hostname.contains("graph.facebook.com")) {
            return false;
        } else {
            return PLATFORM_VERIFIER.verify(hostname, session);
        }
    }

}
