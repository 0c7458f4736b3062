/*
 * Edits an output print as a flat list of photo cells over its pages. onCreate flattens the pages
 * into cells and paths, and a tap maps the tapped slot to its flat index and opens the photo
 * editor. The editor's result writes the new photo back at that index and redraws. Save stores the
 * row and keeps its id so later saves pass it back, then asks about the cart.
 */
package fenralix.app.output;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import dialog.CartDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookEditActivity;
import fenralix.app.gallery.PhotoProduct;
import fenralix.app.newphotobook.OnDismissDispatcher;
import fenralix.app.photobook.BookPages;

/**
 * Edits an output print: the pages ("PAGES", the photos of each page) made on its design
 * ("DESIGN"). A tap on a photo of the pages edits it, which its cell then holds (filtered); the
 * save makes the output's cart row and ends with the cart question.
 */
public class OutputEditActivity extends BaseActivity {

    public JSONObject design = new JSONObject();
    public JSONArray pages = new JSONArray();
    public long savedId;
    /** The cells of the pages in page order, and their photos. */
    public final JSONArray cells = new JSONArray();
    public final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Without PAGES the design and pages stay empty, so there are no cells. A malformed PAGES
        // array fails the launch.
        if (getIntent().hasExtra("PAGES")) {
            design = PhotoProduct.parse(getIntent().getStringExtra("DESIGN"));
            try {
                pages = new JSONArray(getIntent().getStringExtra("PAGES"));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        for (int page = 0; page < pages.length(); page++) {
            for (int i = 0; i < pages.optJSONArray(page).length(); i++) {
                JSONObject cell = pages.optJSONArray(page).optJSONObject(i);
                // cells holds the very objects stored in pages. A path put into a cell later
                // therefore also shows in pages, which showPages and the save read.
                cells.put(cell);
                paths.add(cell.optString("path"));
            }
        }
        TextView shown = findViewById(R.id.page_text);
        shown.setText(design.optString("name"));
        shown.setOnClickListener(this::editPhoto);
        showPages();
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // The id returned is kept and passed back on this screen's next save.
            savedId = PhotoProduct.save(this, savedId, 18, design, paths, PhotoProduct.json("pages", pages, "cells", cells));
            CartDialog dialog = new CartDialog(this);
            dialog.setOnDismissListener(new OnDismissDispatcher(new OutputEditHolder(this), 13));
            dialog.show();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check on paths keeps an editor result from indexing into a print with no cells.
        if (requestCode == BookPages.TOOL && resultCode == RESULT_OK && !paths.isEmpty()) {
            String photo = data.getStringExtra("PHOTO");
            // CELL is the flat index editPhoto sent out; if it is missing, the first cell is used.
            int cell = data.getIntExtra("CELL", 0);
            paths.set(cell, photo);
            try {
                cells.optJSONObject(cell).put("path", photo);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            showPages();
        }
    }

    /** Opens the photo editor of the photo tapped (the first photo for the name), its cell in "CELL". */
    private void editPhoto(View view) {
        // A photo view's tag is its slot on the page, and its parent's tag is the page index. The
        // flat index adds the slot counts of the earlier pages: with pages of 2 and 3 photos, slot
        // 1 of page 1 is cell 2 + 1 = 3. A view without a tag, the name text, opens cell 0.
        int cell = 0;
        if (view.getTag() != null) {
            for (int page = 0; page < (Integer) ((View) view.getParent()).getTag(); page++) {
                cell += pages.optJSONArray(page).length();
            }
            cell += (Integer) view.getTag();
        }
        BookPages.open(this, new Intent(this, OutputPhotoEditActivity.class).putExtra("PHOTO", paths.isEmpty() ? null : paths.get(cell)).putExtra("CELL", cell));
    }

    /** Shows the photos of the pages, each a tap away from the photo editor. */
    private void showPages() {
        ArrayList<List<String>> pagePhotos = new ArrayList<>();
        for (int page = 0; page < pages.length(); page++) {
            pagePhotos.add(new ArrayList<>());
            for (int i = 0; i < pages.optJSONArray(page).length(); i++) {
                pagePhotos.get(page).add(pages.optJSONArray(page).optJSONObject(i).optString("path"));
            }
        }
        DicaBookEditActivity.showPages(findViewById(R.id.pages), pagePhotos, this::editPhoto);
    }
}
