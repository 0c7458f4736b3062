/*
 * Specialises PickDesignListActivity through three hooks. product() names the design set
 * "canvas_s1". pick() opens the photo placement screen with the design's rows and cols, each 1
 * when absent, and group 24. make() opens the make screen and passes on only this screen's
 * "Product" extra.
 */
package fenralix.app.canvas;

import android.content.Intent;

import org.json.JSONObject;

import fenralix.app.PickDesignListActivity;

/**
 * The canvas frame design picker, for the product code of its "Product" extra: a tap places the
 * photos in the design's frames ("rows" x "cols"), then the canvas is made.
 */
public class CanvasFrameDesignSelectActivity extends PickDesignListActivity {

    @Override
    protected String product() {
        return "canvas_s1";
    }

    @Override
    protected Intent pick(JSONObject design) {
        return new Intent(this, CanvasFrameSelectImageActivity.class).putExtra("ROWS", design.optInt("rows", 1))
                .putExtra("COLS", design.optInt("cols", 1)).putExtra("GROUP", 24);
    }

    @Override
    protected Intent make(JSONObject design) {
        return new Intent(this, CanvasFrameMakeProductActivity.class).putExtra("Product", getIntent().getStringExtra("Product"));
    }
}
