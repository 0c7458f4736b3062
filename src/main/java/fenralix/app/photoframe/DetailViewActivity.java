/*
 * Shows a frame's name and price from FrameCart.design, and on "다음" opens the pick screen for one
 * photo. After a successful pick it builds the PhotoFrameSelectActivity intent from this screen's
 * extras plus the picked photos. In ChangePhoto mode that intent becomes the result and the screen
 * closes; otherwise the intent is started. Back shows a FrameDismissEvent whose dismissal
 * DismissListener handles with code 2.
 */
package fenralix.app.photoframe;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;

import app.selection.PhotoSelectionCache;
import app.upload.DetailEvent;
import fenralix.app.BaseActivity;
import fenralix.app.FrameCart;
import fenralix.app.R;
import fenralix.app.photocard.DismissListener;
import fenralix.app.photoprint.id.SelectMainActivity;

/**
 * The detail of a photo frame (the "Design" extra): its name and price. "다음" picks the frame's
 * photo (request code 12), which the frame's photo screen then sets, or which goes back as the
 * result for "ChangePhoto"; Back asks before going back to the photo frames.
 */
public class DetailViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        JSONObject design = FrameCart.design(this);
        ((TextView) findViewById(R.id.text)).setText(design.optString("name") + "\n" + String.format("%,d원", design.optInt("price")));
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            // Clearing first makes the pick screen open with nothing selected.
            PhotoSelectionCache.selections.clear();
            // IMG_COUNT 1: a frame takes a single photo.
            startActivityForResult(new Intent(this, SelectMainActivity.class).putExtra("IMG_COUNT", 1), 12);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK) {
            // putExtras copies Design and ChangePhoto along, so the next screen receives the frame
            // together with its new PHOTOS.
            Intent frame = new Intent(this, PhotoFrameSelectActivity.class).putExtras(getIntent()).putExtra("PHOTOS", FrameCart.picked());
            if (getIntent().getBooleanExtra("ChangePhoto", false)) {
                // In change mode the intent goes back to PhotoFrameMainActivity, which forwards it
                // to its own caller.
                setResult(RESULT_OK, frame);
                finish();
            } else {
                startActivity(frame);
            }
        }
    }

    @Override
    public void onBackPressed() {
        FrameDismissEvent dialog = new FrameDismissEvent(this, "액자 목록으로 돌아갈까요?");
        dialog.setOnDismissListener(new DismissListener(new DetailEvent(this), 2));
        dialog.show();
    }
}
