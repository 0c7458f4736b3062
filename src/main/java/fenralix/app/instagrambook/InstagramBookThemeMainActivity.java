/*
 * Lists instagrambook_s1 designs through DesignListActivity. open() turns a tapped design's JSON
 * into an InstagramBookState, with status 1 when downloaded() finds its idx and 3 otherwise. A
 * known theme opens its detail screen at once; a new one is downloaded first, its task is kept in
 * downloadTasks, and the detail screen opens when the task ends. Back asks before leaving while
 * any task is unfinished.
 */
package fenralix.app.instagrambook;

import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.util.ArrayList;

import app.upload.ProgressDismissEvent;
import fenralix.app.DesignListActivity;
import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * The Instagram book themes. A theme tapped opens its page, downloaded first when it is not yet;
 * leaving during a download asks first.
 */
public class InstagramBookThemeMainActivity extends DesignListActivity {
    /**
     * Finished tasks stay in the list; onBackPressed skips them by their status.
     */
    public final ArrayList<InstagramBookDownloadTask> downloadTasks = new ArrayList<>();

    @Override
    protected String product() {
        return "instagrambook_s1";
    }

    @Override
    protected void open(JSONObject design) {
        InstagramBookState chosen = new InstagramBookState();
        chosen.idx = design.optInt("idx");
        chosen.title = design.optString("name");
        chosen.code = design.optString("code");
        chosen.itemCode = design.optString("item_code");
        // optInt gives 0 for a missing idx, which is then looked up like any other.
        chosen.status = InstagramBookDownloadTask.downloaded(this, chosen.idx) ? 1 : 3;
        if (chosen.status != 3) {
            detail(chosen);
            return;
        }
        // execute() returns the task itself, so the cast recovers the anonymous subclass to keep
        // in the list.
        downloadTasks.add((InstagramBookDownloadTask) new InstagramBookDownloadTask(this, chosen) {
            @Override
            protected void onPostExecute(Void result) {
                // Opens the detail even after a failed download; the state then still has status
                // 3, and the detail screen offers the download again.
                detail(chosen);
            }
        }.execute());
    }

    private void detail(InstagramBookState theme) {
        startActivity(new Intent(this, InstagramBookThemeDetailViewActivity.class).putExtra("state", theme));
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
