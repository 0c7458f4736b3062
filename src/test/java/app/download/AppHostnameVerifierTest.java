/*
 * Uses a proxy session that records the name of every method called on it and throws on
 * getPeerCertificates, so any question asked of the session shows up in asked. The first host is
 * turned down before the session is touched at all. The second is also refused, but only after the
 * session was consulted, where the missing certificate makes the check fail.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHostnameVerifierTest {

    @Test
    public void onlyListedHostsReachThePlatformCheck() {
        List<String> asked = new ArrayList<>();
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SSLSession.class}, (proxy, method, args) -> {
                    asked.add(method.getName());
                    if (method.getName().equals("getPeerCertificates")) {
                        throw new SSLPeerUnverifiedException("no certificate");
                    }
                    return null;
                });
        AppHostnameVerifier verifier = new AppHostnameVerifier();
        assertFalse(verifier.verify("app.printshop.example", session));
        assertEquals(0, asked.size());
        assertFalse(verifier.verify("www.photobook.example", session));
        assertFalse(asked.isEmpty());
    }
}
