/*
 * Opens the sign-in screen from the home page's menu bridge with a page address, and checks that
 * its web view loads exactly that address. It then checks that tapping Google log-out writes the
 * expected message as the first log entry under the LoginActivity tag. No server is given, since
 * the journey never orders.
 */
package fenralix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static final String PAGE = "https://app.printshop.example/service_s7/member/login.asp";

    @Test
    public void theHomeMenuOpensTheSignInPageWhoseGoogleLogOutSignsOut() throws Exception {
        Journey journey = new Journey(null);
        new MainHomeActivity.Bridge(journey.start(0)).openScreen("login", PAGE);
        LoginActivity login = journey.next(LoginActivity.class);
        assertEquals(PAGE, shadowOf(login.webView).getLastLoadedUrl());

        journey.tap(R.id.btn_google_logout);
        assertEquals("Google:Sign Out Success", ShadowLog.getLogsForTag("LoginActivity").get(0).msg);
    }
}
