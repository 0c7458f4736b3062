/*
 * Shows the long-sticker design read by DesignSteps, then asks for photos for the design's slots.
 * After a successful pick, it joins the placed photos into one array and opens
 * LongStickerEditActivity with the design and the photos. The design field is set in onCreate and
 * read again in onActivityResult, so result handling depends on onCreate having run first.
 */
package fenralix.app.longsticker;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;

import fenralix.app.ProductActivity;
import fenralix.app.R;
import fenralix.app.kidsgom.DialogDismissHandler;
import fenralix.app.newcalendar.DesignSteps;

/**
 * Makes a long sticker of the design of the "DESIGN" extra (its downloaded picture shown): its
 * button asks for the photos of the design's slots, one sticker part each; the editor then opens
 * with the parts' photos.
 */
public class LongStickerMakeProductActivity extends ProductActivity {

    /**
     * Set once in onCreate; the slots read in the pick request and in the result come from this
     * same object.
     */
    public JSONObject design;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_product);
        design = DesignSteps.design(this);
        ((TextView) findViewById(R.id.text)).setText(design.optString("name"));
        DesignSteps.showDesign(this, "longsticker_s1");
        findViewById(R.id.btn_ok).setOnClickListener(v ->
                DesignSteps.pick(this, LongStickerSelectImageActivity.class, DesignSteps.slots(design), productInfo.productType));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled pick, leaves the screen as it is.
        if (requestCode != DesignSteps.PICK || resultCode != RESULT_OK) {
            return;
        }
        ArrayList<String> photos = new ArrayList<>();
        // Each list from DesignSteps.placed is appended in order, so lists [a] and [b, c] give the
        // array [a, b, c].
        for (ArrayList<String> slots : DesignSteps.placed(DesignSteps.slots(design))) {
            photos.addAll(slots);
        }
        ((ProgressBar) findViewById(R.id.progress)).setProgress(100);
        // The design goes on as its JSON string and the photos as a String array.
        startActivity(new Intent(this, LongStickerEditActivity.class).putExtra("DESIGN", design.toString())
                .putExtra("PHOTOS", photos.toArray(new String[0])));
        // Finishing here keeps this screen out of the back stack behind the editor.
        finish();
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 5));
    }
}
