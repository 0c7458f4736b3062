/*
 * Shows the photos of the "PHOTOS" extra on the design that FrameCart gives, and saves them as a
 * cart row on tap. onCreate copies the extra into data.photos, reads the design once and draws the
 * page. The save click stores the row through FrameCart.save, passing savedId back in, then writes
 * a picture for the new id and runs ActivityTask 20. After request 12 succeeds, onActivityResult
 * replaces the photos with FrameCart.picked() and redraws.
 */
package fenralix.app.fourcut;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import app.download.CodeFormatter;
import fenralix.app.BaseActivity;
import fenralix.app.FrameCart;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import model.UploadItem;

/**
 * The four-cut made of the photos of the "PHOTOS" extra on the layout of "Design"; the save puts
 * it in the cart (product type 19), then it offers the cart, other photos (request code 12) or
 * another four-cut.
 */
public class FourCutPhotoSettingActivity extends BaseActivity {

    public static class FourCutData {
        public final ArrayList<String> photos = new ArrayList<>();
    }

    public static UploadItem uploadItem;
    public final FourCutData data = new FourCutData();
    /** When the four-cut was last saved, 0 when it is to be made again. */
    public long lastTime;
    public long savedId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // The extra must be present: without it Arrays.asList receives null and onCreate throws.
        data.photos.addAll(Arrays.asList(getIntent().getStringArrayExtra("PHOTOS")));
        // The design is read once here and captured by the save click, while show() reads it
        // afresh on every redraw.
        JSONObject design = FrameCart.design(this);
        show();
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (lastTime == 0) {
                // Made again (its photos picked anew): a product of its own.
                savedId = 0;
            }
            // lastTime becomes nonzero here, so only a save made while it is 0 starts savedId from
            // 0.
            lastTime = System.currentTimeMillis();
            String[] photos = data.photos.toArray(new String[0]);
            savedId = FrameCart.save(this, savedId, 19, design, photos, "layout", FrameCart.code(design));
            // The picture comes from the first photo alone and goes to the path derived from the
            // new id, so an empty photo list makes photos[0] throw.
            FrameCart.picture(photos[0], CodeFormatter.originalPath(savedId));
            new ActivityTask(this, 20).execute();
        });
    }

    private void show() {
        FrameCart.show(findViewById(R.id.page_text), FrameCart.design(this), "", data.photos.toArray(new String[0]));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK) {
            // this.data names the field; the plain name data would be the Intent parameter.
            this.data.photos.clear();
            this.data.photos.addAll(Arrays.asList(FrameCart.picked()));
            show();
        }
    }
}
