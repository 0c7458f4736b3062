package fenralix.app.instagrambook;

import android.os.AsyncTask;
import android.os.Bundle;

import app.upload.ProgressDismissEvent;
import fenralix.app.BaseActivity;
import fenralix.app.calendar.ActivityTask;
import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * Makes the Instagram book, then shows its preview; leaving asks first.
 */
public class InstagramBookMakeProcessActivity extends BaseActivity {
    public AsyncTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task = new ActivityTask(this, 26).execute();
    }

    @Override
    public void onBackPressed() {
        ProgressDismissEvent leave = new ProgressDismissEvent(this, "제작을 중지할까요?");
        leave.setOnDismissListener(new DicaBookDismissListener(this, 25));
        leave.show();
    }
}
