package fenralix.app.photoframe;

import app.upload.DetailEvent;
import fenralix.app.BaseActivity;
import fenralix.app.photocard.DismissListener;

/**
 * The detail of a photo frame; Back asks before going back to the photo frames.
 */
public class DetailViewActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        FrameDismissEvent dialog = new FrameDismissEvent(this, "액자 목록으로 돌아갈까요?");
        dialog.setOnDismissListener(new DismissListener(new DetailEvent(this), 2));
        dialog.show();
    }
}
