package fenralix.app.dicabook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import app.upload.ConfirmDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import progress.ProgressState;

/**
 * Makes the dicabook, its progress creeping toward what the making has reached; leaving asks
 * first.
 */
public class DicaBookMakeProductActivity extends BaseActivity {
    public AsyncTask task;
    public ProgressBar progressBar;
    public int progressValue;
    public final ProgressState state = new ProgressState();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        progressBar = findViewById(R.id.progress);
        state.activity = this;
        state.updateHandler = new Handler(Looper.getMainLooper(), new DicaBookProgressHandler(state, 0));
        state.tickHandler = new Handler(Looper.getMainLooper(), new DicaBookProgressHandler(state, 1));
        state.tickHandler.sendEmptyMessage(0);
        task = new ActivityTask(this, 8).execute();
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog leave = new ConfirmDialog(this, "제작을 취소할까요?", "예", "아니오");
        leave.setOnDismissListener(new DicaBookDismissListener(this, leaveType()));
        leave.show();
    }

    protected int leaveType() {
        return 0;
    }
}
