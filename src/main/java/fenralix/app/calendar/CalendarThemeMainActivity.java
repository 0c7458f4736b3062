package fenralix.app.calendar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.upload.ProgressDismissEvent;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;

/**
 * The calendar themes of the "themes" extra, each downloaded when tapped; leaving during a
 * download asks first.
 */
public class CalendarThemeMainActivity extends BaseActivity {
    public final ArrayList<CalendarLoadTask> loadTasks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String theme : getIntent().getStringArrayExtra("themes")) {
            Button download = new Button(this);
            download.setText(theme);
            download.setOnClickListener(v -> loadTasks.add((CalendarLoadTask) new CalendarLoadTask(theme, getFilesDir() + "/" + theme + ".zip").execute()));
            list.addView(download);
        }
        setContentView(list);
    }

    @Override
    public void onBackPressed() {
        for (CalendarLoadTask task : loadTasks) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                ProgressDismissEvent leave = new ProgressDismissEvent(this, "다운로드를 중지하고 나갈까요?");
                leave.setOnDismissListener(new DismissDispatcher(this, 24));
                leave.show();
                return;
            }
        }
        super.onBackPressed();
    }
}
