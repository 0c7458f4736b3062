/*
 * Shows the splash, then either shows a notice from the launch intent or asks FirebaseMessaging
 * for a token. The notice's dismissal is left to DismissDispatcher kind 3. startApp opens the home
 * screen, sets launchState to 1 and closes the splash.
 */
package fenralix.app;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;

import app.callback.MultiTypeCallback;
import app.upload.MessageDialog;
import download.DismissDispatcher;

/**
 * The splash screen the launcher opens. It asks the push service for a token; when none can be
 * had, MultiTypeCallback starts StartupTask, which hands over to the home screen.
 */
public class LogoActivity extends BaseActivity {

    /**
     * Static, so it outlives this screen; startApp sets it to 1 before the home screen opens.
     */
    public static int launchState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        // A notice the app was opened with (a push message) is read before the app goes on.
        String notice = getIntent().getStringExtra("notice");
        if (notice != null) {
            MessageDialog dialog = new MessageDialog(this, "알림", notice);
            dialog.setOnDismissListener(new DismissDispatcher(this, 3));
            dialog.show();
            // Returning here skips the token request; what follows the notice is up to the dismiss
            // handler.
            return;
        }
        FirebaseMessaging.getInstance().getToken().addOnFailureListener(new MultiTypeCallback(this, 0));
    }

    public void startApp() {
        launchState = 1;
        startActivity(new Intent(this, MainHomeActivity.class));
        // finish() takes the splash off the back stack, so back from the home screen does not
        // return to it.
        finish();
    }
}
