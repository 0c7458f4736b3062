package fenralix.app.instagrambook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.upload.ProgressDismissEvent;
import fenralix.app.BaseActivity;
import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * The Instagram book themes of the "themes" extra, each downloaded when tapped; leaving during a
 * download asks first.
 */
public class InstagramBookThemeMainActivity extends BaseActivity {
    public final ArrayList<InstagramBookDownloadTask> downloadTasks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String theme : getIntent().getStringArrayExtra("themes")) {
            Button download = new Button(this);
            download.setText(theme);
            download.setOnClickListener(v -> downloadTasks.add((InstagramBookDownloadTask) new InstagramBookDownloadTask(theme, getFilesDir() + "/" + theme + ".zip").execute()));
            list.addView(download);
        }
        setContentView(list);
    }

    @Override
    public void onBackPressed() {
        for (InstagramBookDownloadTask task : downloadTasks) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                ProgressDismissEvent leave = new ProgressDismissEvent(this, "다운로드를 중지하고 나갈까요?");
                leave.setOnDismissListener(new DicaBookDismissListener(this, 27));
                leave.show();
                return;
            }
        }
        super.onBackPressed();
    }
}
