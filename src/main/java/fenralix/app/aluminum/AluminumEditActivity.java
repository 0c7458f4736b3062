/*
 * Aluminium frame editor. It reads the design through FrameCart, the photos from "PHOTOS" and the
 * frame from "FRAME". The label shows them with " / frame" added. Save stores product type 20
 * through FrameCart.save, keeping the returned id in savedId. It then records the photos under
 * that id's delegate path and shows the move-to-cart dialog, whose dismiss goes to DismissListener
 * type 28 with an AluminumHolder.
 */
package fenralix.app.aluminum;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.Arrays;

import app.download.CodeFormatter;
import app.upload.MoveToCartDialog;
import fenralix.app.BaseActivity;
import fenralix.app.FrameCart;
import fenralix.app.R;
import fenralix.app.gallery.PhotoProduct;
import fenralix.app.photocard.DismissListener;
import frame.AluminumHolder;

/**
 * Edits an aluminium frame: the design of "Design" with the photos of "PHOTOS", in the frame of
 * "FRAME". The save puts it in the cart (product type 20, the frame as its colour) and ends with
 * the cart question.
 */
public class AluminumEditActivity extends BaseActivity {

    public long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        JSONObject design = FrameCart.design(this);
        String[] photos = getIntent().getStringArrayExtra("PHOTOS");
        String frame = getIntent().getStringExtra("FRAME");
        FrameCart.show(findViewById(R.id.page_text), design, " / " + frame, photos);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // The frame is stored as the colour code and the design's code as the design code; the
            // previous savedId is passed and the returned one kept.
            savedId = FrameCart.save(this, savedId, 20, design, photos, "colorCode", frame, "designCode", design.optString("code"));
            // Uses the new savedId, so the picture is filed under the row just saved.
            PhotoProduct.picture(CodeFormatter.getDelegatePath(savedId), Arrays.asList(photos));
            MoveToCartDialog dialog = new MoveToCartDialog(this);
            dialog.setOnDismissListener(new DismissListener(new AluminumHolder(this), 28));
            dialog.show();
        });
    }
}
