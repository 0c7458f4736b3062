package fenralix.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.download.PathConstants;

/**
 * The base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /** The screen's log tag. */
    public final String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PathConstants.init(this);
    }
}
