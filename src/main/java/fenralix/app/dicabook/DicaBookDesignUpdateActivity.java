package fenralix.app.dicabook;

import android.os.AsyncTask;
import android.os.Bundle;

import app.upload.ConfirmDialog;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.calendar.ActivityTask;

/**
 * Updates the dicabook designs, then opens the design picker; leaving asks first.
 */
public class DicaBookDesignUpdateActivity extends BaseActivity {
    public AsyncTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTask = new ActivityTask(this, 7).execute();
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog leave = new ConfirmDialog(this, "업데이트를 취소할까요?", "예", "아니오");
        leave.setOnDismissListener(new DismissDispatcher(this, 28));
        leave.show();
    }
}
