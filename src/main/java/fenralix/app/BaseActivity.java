package fenralix.app;

import androidx.appcompat.app.AppCompatActivity;

import app.upload.LoadingDialog;

/**
 * The base of the app's screens: the loading indicator they share.
 */
public class BaseActivity extends AppCompatActivity {

    public LoadingDialog loadingDialog;

    public void showLoading() {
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
