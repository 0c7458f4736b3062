/*
 * Builds, in code, a vertical list with one row per name in the "themes" extra: a button named
 * after the theme and a "상세" button. Every path ends in photos(), which opens
 * CalPhotoSelectMainActivity with the chosen theme. That happens at once when
 * <filesDir>/<theme>.zip exists, after a CalendarLoadTask has written it, or when the detail
 * screen returns RESULT_OK under request DETAIL. Each started task is kept in loadTasks, so
 * onBackPressed can hold the user back while any of them is unfinished.
 */
package fenralix.app.calendar;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import app.upload.ProgressDismissEvent;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;

/**
 * The calendar themes of the "themes" extra. Tapping a theme downloads it (at once when it is
 * there) and goes on to the calendar's photos with it; its "상세" opens the theme's own screen,
 * whose finished download goes on the same way. Leaving during a download asks first.
 */
public class CalendarThemeMainActivity extends BaseActivity {
    /**
     * The request code for the detail screen; onActivityResult acts only on this code together
     * with RESULT_OK.
     */
    static final int DETAIL = 13;

    /**
     * Tasks are only ever added, never removed, so the list grows by one for each download that
     * starts; onBackPressed skips the finished ones.
     */
    public final ArrayList<CalendarLoadTask> loadTasks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        String[] themes = getIntent().getStringArrayExtra("themes");
        for (int i = 0; i < themes.length; i++) {
            String theme = themes[i];
            // Copied into effectively final locals so that each row's listeners keep their own
            // theme and index.
            int position = i;
            LinearLayout row = new LinearLayout(this);
            Button download = new Button(this);
            download.setText(theme);
            download.setOnClickListener(v -> {
                if (file(theme).isFile()) {
                    photos(theme);
                    return;
                }
                // The cast is needed because execute() returns the task typed as AsyncTask, not as
                // CalendarLoadTask.
                loadTasks.add((CalendarLoadTask) new CalendarLoadTask(theme, file(theme).getPath()) {
                    @Override
                    protected void onPostExecute(Void result) {
                        if (file(theme).isFile()) {
                            photos(theme);
                        }
                    }
                }.execute());
            });
            Button detail = new Button(this);
            detail.setText("상세");
            detail.setOnClickListener(v -> startActivityForResult(new Intent(this, CalendarThemeDetailActivity.class)
                    .putExtra("theme", theme).putExtra("POS", position), DETAIL));
            row.addView(download);
            row.addView(detail);
            list.addView(row);
        }
        setContentView(list);
    }

    /**
     * The same path the detail screen downloads to, so a theme fetched there counts as present
     * here.
     */
    File file(String theme) {
        return new File(getFilesDir() + "/" + theme + ".zip");
    }

    /** Goes on to the photos of the calendar with the theme. */
    void photos(String theme) {
        // Copying getIntent() carries all of this screen's extras, "themes" included, on to the
        // photo screen; setClass changes only the target.
        startActivity(new Intent(getIntent()).setClass(this, CalPhotoSelectMainActivity.class).putExtra("theme", theme));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DETAIL && resultCode == RESULT_OK) {
            photos(data.getStringExtra("theme"));
        }
    }

    @Override
    public void onBackPressed() {
        for (CalendarLoadTask task : loadTasks) {
            // One unfinished task is enough to show the dialog; back goes ahead only when every
            // task is FINISHED or none was started.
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
