/*
 * Builds the launcher LogoActivity and checks that it starts MainHomeActivity and finishes, then
 * that the home screen's web view loads TAB_URL with tab 1.
 */
package fenralix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeScreenWithItsFirstTab() {
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(logo.get()).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, logo.get().isFinishing());

        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, next).setup().get();
        // TAB_URL + 1 is string concatenation, so the expected URL ends in the tab number 1.
        assertEquals(MainHomeActivity.TAB_URL + 1, shadowOf(home.webView).getLastLoadedUrl());
    }
}
