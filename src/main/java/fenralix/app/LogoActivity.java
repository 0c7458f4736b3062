package fenralix.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The splash screen the launcher opens; it hands over to the home screen.
 */
public class LogoActivity extends BaseActivity {

    public static int launchState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        new Handler(Looper.getMainLooper()).post(this::startApp);
    }

    public void startApp() {
        launchState = 1;
        startActivity(new Intent(this, MainHomeActivity.class));
        finish();
    }
}
