/*
 * SNS settings screen. The state line reads whether credentials are saved. The reset button first
 * runs the settings reset through MultiTypeCallback type 0, then the account sign-out. A separate
 * button signs out only the Google account.
 */
package fenralix.app;

import android.os.Bundle;
import android.widget.TextView;

import app.callback.MultiTypeCallback;
import auth.Credentials;
import holder.TargetHolder;
import settings.SettingsBinding;

/**
 * The SNS account settings: whether an SNS login is saved, the button that resets it (and signs the
 * Google account out), and the Google log-out.
 */
public class SNSSettingActivity extends BaseActivity {

    public TextView settingState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_setting);
        settingState = findViewById(R.id.sns_state);
        // No saved credentials counts as logged out.
        updateLoginState(!Credentials.isSaved(this), settingState);
        findViewById(R.id.btn_sns_reset).setOnClickListener(v -> {
            new MultiTypeCallback(new TargetHolder(new SettingsBinding(this, this)), 0).onSettingsReset();
            new AccountSignOutListener(this).onClick(v);
        });
        findViewById(R.id.btn_google_logout).setOnClickListener(new SettingsSignOutListener(this));
    }

    /**
     * Static, so code holding only the text view can refresh the state line.
     */
    public static void updateLoginState(boolean loggedOut, TextView settingState) {
        settingState.setText(loggedOut ? "연결된 SNS 계정이 없습니다." : "SNS 계정으로 로그인되어 있습니다.");
    }
}
