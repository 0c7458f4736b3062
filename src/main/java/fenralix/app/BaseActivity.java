/*
 * Base for the app's screens: it sets up the app's paths on every create and keeps one loading
 * dialog per screen, made on first use.
 */
package fenralix.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.download.PathConstants;
import app.upload.LoadingDialog;

/**
 * The base of the app's screens: the app's folders, and the loading indicator they share.
 */
public class BaseActivity extends AppCompatActivity {

    public LoadingDialog loadingDialog;
    /** The screen's log tag. */
    public final String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so each subclass has the paths ready before its own setup.
        PathConstants.init(this);
    }

    public void showLoading() {
        // Made once and reused by every later show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
