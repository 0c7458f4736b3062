package fenralix.app.download;

import app.upload.ProgressDismissEvent;
import fenralix.app.BaseActivity;
import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * The frame downloads; leaving asks first.
 */
public class FrameMainActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        ProgressDismissEvent leave = new ProgressDismissEvent(this, "다운로드 화면을 나갈까요?");
        leave.setOnDismissListener(new DicaBookDismissListener(this, leaveType()));
        leave.show();
    }

    protected int leaveType() {
        return 14;
    }
}
