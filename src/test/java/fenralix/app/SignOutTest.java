package fenralix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void eachSignOutListenerLogsTheCompletionUnderItsOwnersTag() {
        SNSSettingActivity owner = Robolectric.buildActivity(SNSSettingActivity.class).setup().get();

        new LoginSignOutListener(owner).onClick(null);
        owner.findViewById(R.id.btn_google_logout).performClick();
        new AccountSignOutListener(owner).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, ShadowLog.getLogsForTag("SNSSettingActivity").stream()
                .filter(log -> log.msg.equals("Google:Sign Out Success")).count());
    }
}
