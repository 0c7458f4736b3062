/*
 * A design list whose open downloads the design's png from DESIGN_URL, product and file name into
 * the app's files, under the product's folder and named by the code. The download runs on a new
 * thread while DownloadState.downloading is raised. Afterwards the flag is cleared and a toast
 * shown on the UI thread, and success is judged only by whether the file exists.
 */
package fenralix.app.download;

import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;

import app.download.BitmapUtil;
import app.upload.ProgressDismissEvent;
import fenralix.app.DesignListActivity;
import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * The frame downloads: the frames of the photo frames; a tap downloads the frame's picture into
 * the app's files. Leaving asks first.
 */
public class FrameMainActivity extends DesignListActivity {

    @Override
    protected String product() {
        return "photoframe_s1";
    }

    @Override
    protected void open(JSONObject design) {
        // e.g. code a1 gives photoframe_s1/a1.png in the files folder; the folder is created first
        // so the download has somewhere to write.
        File file = new File(getFilesDir(), product() + "/" + design.optString("code") + ".png");
        file.getParentFile().mkdirs();
        // The flag is raised on the UI thread before the thread starts. Overlapping downloads
        // share it, so the first one to finish clears it.
        DownloadState.downloading = true;
        new Thread(() -> {
            BitmapUtil.downloadFile(DESIGN_URL + product() + "/" + file.getName(), file.getPath());
            runOnUiThread(() -> {
                DownloadState.downloading = false;
                Toast.makeText(this, file.isFile() ? "다운로드가 완료되었습니다." : "다운로드하지 못했습니다.", Toast.LENGTH_SHORT).show();
            });
        }).start();
    }

    @Override
    public void onBackPressed() {
        ProgressDismissEvent leave = new ProgressDismissEvent(this, "다운로드 화면을 나갈까요?");
        leave.setOnDismissListener(new DicaBookDismissListener(this, leaveType()));
        leave.show();
    }

    /**
     * LayoutMainActivity returns 15 here.
     */
    protected int leaveType() {
        return 14;
    }
}
