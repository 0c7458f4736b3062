/*
 * Shows the download screen for the theme named in the extras. The button starts a
 * CalendarLoadTask that writes <filesDir>/<theme>.zip. When that task ends and the file exists,
 * the screen returns RESULT_OK with theme, POS and changed, then finishes. loadTask is shared
 * between the button and onBackPressed: back goes through only when no task was started or the
 * task is FINISHED, and otherwise the confirmation dialog is shown.
 */
package fenralix.app.calendar;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.File;

import app.upload.ProgressDismissEvent;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * One calendar theme (extras "theme" and "POS") to download; a finished download hands the theme
 * back. Leaving during the download asks first.
 */
public class CalendarThemeDetailActivity extends BaseActivity {
    public AsyncTask loadTask;
    public String theme;
    public int position;
    public boolean changed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        theme = getIntent().getStringExtra("theme");
        position = getIntent().getIntExtra("POS", 0);
        setTitle(theme);
        findViewById(R.id.btn_download).setOnClickListener(v -> {
            // Set before the task starts, so any result this screen sends carries changed as true.
            changed = true;
            File file = new File(getFilesDir() + "/" + theme + ".zip");
            loadTask = new CalendarLoadTask(theme, file.getPath()) {
                @Override
                protected void onPostExecute(Void result) {
                    // A task that ends without leaving the file sends no result and keeps the
                    // screen open, so the user can tap download again.
                    if (file.isFile()) {
                        setResult(RESULT_OK, new Intent().putExtra("theme", theme).putExtra("POS", position).putExtra("changed", changed));
                        finish();
                    }
                }
            }.execute();
        });
    }

    @Override
    public void onBackPressed() {
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            super.onBackPressed();
            return;
        }
        ProgressDismissEvent leave = new ProgressDismissEvent(this, "다운로드를 중지하고 나갈까요?");
        leave.setOnDismissListener(new DismissDispatcher(this, 23));
        leave.show();
    }
}
