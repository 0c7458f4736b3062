/*
 * Turns a design's slot counts into pages of photos. onCreate reads one count per page and starts
 * the picker for result 12. The result lays the picked photos into a grid by page and slot,
 * flattens it, and deals the photo entries back out page by page before opening the editor. The
 * shared selection cache carries the picks between the two screens.
 */
package fenralix.app.output;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.selection.PhotoSelectionCache;
import fenralix.app.ProductActivity;
import fenralix.app.R;
import fenralix.app.gallery.PhotoProduct;
import fenralix.app.newphotobook.OnDismissDispatcher;
import model.PhotoSelection;

/**
 * Makes an output print on its design ("DESIGN", with the photo slots of each page, "slots"): the
 * photos are picked first (request code 12), then laid into the pages slot by slot, with the
 * progress, and the editor opens with the pages made ("PAGES").
 */
public class OutputMakeProductActivity extends ProductActivity {

    public JSONObject design;
    private int[] slots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        design = PhotoProduct.parse(getIntent().getStringExtra("DESIGN"));
        JSONArray given = design.optJSONArray("slots");
        // A design with no slots starts no picker, and the screen stays open.
        if (given == null) {
            return;
        }
        slots = new int[given.length()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = given.optInt(i);
        }
        // Earlier picks are dropped so they cannot land in this print's grid.
        PhotoSelectionCache.selections.clear();
        startActivityForResult(new Intent(this, OutputSelectDuplicationImageActivity.class).putExtra("SLOTS", slots)
                .putExtra("Product", productInfo.productType), 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 12) {
            return;
        }
        if (resultCode != RESULT_OK) {
            // Leaving the picker without completing ends the make as well.
            finish();
            return;
        }
        String[][] grid = new String[slots.length][];
        for (int page = 0; page < slots.length; page++) {
            grid[page] = new String[slots[page]];
        }
        for (PhotoSelection selection : PhotoSelectionCache.selections) {
            // Each pick's row is its page and its column its slot on that page, and both must lie
            // within the grid. A later pick of the same place replaces an earlier one.
            grid[selection.row][selection.column] = selection.path;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (String[] page : grid) {
            for (String path : page) {
                // An unfilled slot becomes an empty path, so every slot still gets an entry.
                paths.add(path == null ? "" : path);
            }
        }
        JSONArray photos = PhotoProduct.photos(paths);
        JSONArray pages = new JSONArray();
        ProgressBar progress = findViewById(R.id.progress);
        for (int page = 0, next = 0; page < slots.length; page++) {
            JSONArray cells = new JSONArray();
            for (int slot = 0; slot < slots[page]; slot++) {
                cells.put(photos.opt(next++));
            }
            pages.put(cells);
            // With three pages the bar reads 33, 66 and 100 by integer division. Zero pages skip
            // the loop and its division.
            progress.setProgress(100 * (page + 1) / slots.length);
        }
        startActivity(new Intent(this, OutputEditActivity.class).putExtra("DESIGN", design.toString()).putExtra("PAGES", pages.toString()));
        finish();
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new OnDismissDispatcher(this, 14));
    }
}
