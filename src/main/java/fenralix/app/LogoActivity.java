package fenralix.app;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;

import app.callback.MultiTypeCallback;

/**
 * The splash screen the launcher opens. It asks the push service for a token; when none can be
 * had, MultiTypeCallback starts StartupTask, which hands over to the home screen.
 */
public class LogoActivity extends BaseActivity {

    public static int launchState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        FirebaseMessaging.getInstance().getToken().addOnFailureListener(new MultiTypeCallback(this, 0));
    }

    public void startApp() {
        launchState = 1;
        startActivity(new Intent(this, MainHomeActivity.class));
        finish();
    }
}
