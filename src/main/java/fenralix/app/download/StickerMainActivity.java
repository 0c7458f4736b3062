/*
 * Opens StickerDetailActivity for the tapped design with its name and list position. An OK result
 * from that request is passed on unchanged as this screen's own result, and the screen finishes.
 */
package fenralix.app.download;

import android.content.Intent;

import org.json.JSONObject;

import app.upload.ProgressDismissEvent;
import fenralix.app.DesignListActivity;
import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * The sticker downloads: a sticker opens its detail, and the sticker taken there goes back to the
 * editor ("STICKER"); leaving asks first.
 */
public class StickerMainActivity extends DesignListActivity {

    /**
     * The request code that onActivityResult checks.
     */
    static final int TAKE_STICKER = 1;

    @Override
    protected String product() {
        return "stickers_s1";
    }

    @Override
    protected void open(JSONObject design) {
        startActivityForResult(new Intent(this, StickerDetailActivity.class).putExtra("STICKER", design.optString("name"))
                .putExtra("POS", designs.indexOf(design)), TAKE_STICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels and other request codes leave the list open.
        if (requestCode == TAKE_STICKER && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is confirmed through a dismiss listener of type 17.
        ProgressDismissEvent leave = new ProgressDismissEvent(this, "다운로드 화면을 나갈까요?");
        leave.setOnDismissListener(new DicaBookDismissListener(this, 17));
        leave.show();
    }
}
