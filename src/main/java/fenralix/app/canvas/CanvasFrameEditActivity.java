/*
 * Reads the static design and photos that CanvasFrameMakeProductActivity fills before it starts
 * this screen; onCreate uses design at once, so both must be set first. Each save passes the id
 * returned by the previous save back to FrameCart.save, so savedId starts at 0 and then follows
 * the cart row. The save button then draws the preview from the photos and runs ActivityTask with
 * 3.
 */
package fenralix.app.canvas;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.Arrays;

import app.download.CodeFormatter;
import fenralix.app.BaseActivity;
import fenralix.app.FrameCart;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import fenralix.app.gallery.PhotoProduct;

/**
 * The canvas frame editor: the canvas the make screen made (its design and the photos in its
 * frames). Saving puts it in the cart (product type 24, with its preview picture) and ends by
 * offering the cart.
 */
public class CanvasFrameEditActivity extends BaseActivity {

    /** The canvas made last: its design row and its photos, frame by frame. */
    public static JSONObject design;
    public static String[] photos;
    public long savedId;
    /** The canvas' preview picture, named once. */
    public String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // The text shown beside the design is " / " followed by the design's option code.
        FrameCart.show(findViewById(R.id.page_text), design, " / " + design.optString("option"), photos);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // The name is fixed on the first save, so later saves keep pointing at the same
            // preview file, for example canvas_<millis>.png.
            if (path == null) {
                path = "canvas_" + System.currentTimeMillis() + ".png";
            }
            savedId = FrameCart.save(this, savedId, 24, design, photos, "colorCode", design.optString("color"),
                    "designCode", design.optString("code"), "optionCode", design.optString("option"), "path", path);
            // The preview file path is derived from the stored name, and the photos are passed in
            // frame order.
            PhotoProduct.picture(CodeFormatter.toPreviewFilePath(path), Arrays.asList(photos));
            new ActivityTask(this, 3).execute();
        });
    }
}
