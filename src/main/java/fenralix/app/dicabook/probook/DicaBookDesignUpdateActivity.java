/*
 * Starts an ActivityTask with 13 as soon as the screen is created and keeps it in task. Back shows
 * a cancel confirmation whose DicaBookDismissListener is given leaveType, which is 6 here.
 */
package fenralix.app.dicabook.probook;

import android.os.AsyncTask;
import android.os.Bundle;

import app.upload.ConfirmDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * Updates the probook designs, then opens the design picker; leaving asks first.
 */
public class DicaBookDesignUpdateActivity extends BaseActivity {
    public AsyncTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        task = new ActivityTask(this, 13).execute();
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog leave = new ConfirmDialog(this, "업데이트를 취소할까요?", "예", "아니오");
        leave.setOnDismissListener(new DicaBookDismissListener(this, leaveType()));
        leave.show();
    }

    /**
     * The simplebook update screen overrides this to return 10, so leaving that screen is told
     * apart.
     */
    protected int leaveType() {
        return 6;
    }
}
