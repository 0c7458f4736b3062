/*
 * Stores an SNS login, opens the SNS setting screen from the home page and checks its state text;
 * the reset button must clear sns_id and sns_token and change the text, and after the Google
 * logout button the screen's log tag must show exactly two sign-out successes.
 */
package fenralix.app;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SNSSettingTest {

    @Test
    public void showsTheLoginAndResetForgetsItAndSignsGoogleOut() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fenralix_photo", 0);
        prefs.edit().putString("sns_id", "kakao_42").putString("sns_token", "t").commit();
        // The Journey is built with no server, since this screen's test reads only preferences and
        // logs.
        Journey journey = new Journey(null);
        new MainHomeActivity.Bridge(journey.start(0)).openScreen("sns_setting", null);
        SNSSettingActivity settings = journey.next(SNSSettingActivity.class);
        assertEquals("SNS 계정으로 로그인되어 있습니다.", settings.settingState.getText().toString());

        journey.tap(R.id.btn_sns_reset);

        // Joining both values to an empty string checks that each key is gone or empty.
        assertEquals("", prefs.getString("sns_id", "") + prefs.getString("sns_token", ""));
        assertEquals("연결된 SNS 계정이 없습니다.", settings.settingState.getText().toString());
        journey.tap(R.id.btn_google_logout);
        assertEquals(2, ShadowLog.getLogsForTag("SNSSettingActivity").stream()
                .filter(log -> log.msg.equals("Google:Sign Out Success")).count());
    }
}
