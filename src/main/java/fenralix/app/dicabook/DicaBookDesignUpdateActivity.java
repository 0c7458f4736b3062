/*
 * Starts ActivityTask with 7 as soon as the screen is created and keeps it in loadTask; back
 * always shows the cancel confirmation, whatever that task's state. update() is a static helper
 * that works for any screen. It fetches "<product>_s1/design_list.json" under
 * DesignListActivity.DESIGN_URL into files/designs/<product>_s1.json. Only when that file then
 * exists does it store the screen's "VERSION" extra (0 when absent) as "<product>_local_version".
 */
package fenralix.app.dicabook;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.File;

import app.download.BitmapUtil;

import app.upload.ConfirmDialog;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.DesignListActivity;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;

/**
 * Updates the dicabook designs, then opens the design picker; leaving asks first.
 */
public class DicaBookDesignUpdateActivity extends BaseActivity {
    public AsyncTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        loadTask = new ActivityTask(this, 7).execute();
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog leave = new ConfirmDialog(this, "업데이트를 취소할까요?", "예", "아니오");
        leave.setOnDismissListener(new DismissDispatcher(this, 28));
        leave.show();
    }

    /**
     * Downloads the design list of the product ("dicabook", "probook", "simplebook") into the
     * app's files; once it is there, the screen's "VERSION" is the product's local version.
     */
    public static void update(Activity screen, String product) {
        File list = new File(screen.getFilesDir(), "designs/" + product + "_s1.json");
        // Creates the designs folder first, so the target folder exists before the download writes
        // into it.
        list.getParentFile().mkdirs();
        BitmapUtil.downloadFile(DesignListActivity.DESIGN_URL + product + "_s1/design_list.json", list.getPath());
        // A file left over from an earlier download also passes this check.
        if (list.isFile()) {
            BitmapUtil.saveLocalVersion(screen, product + "_local_version", screen.getIntent().getIntExtra("VERSION", 0));
        }
    }
}
