/*
 * A make screen whose loaded() asks PhotoSelectMainActivity, under request 12, for as many photos
 * as the design's "photos" count, or 1 when that count is absent. An OK result rewrites
 * PhotoSelectionCache.selections with one selected entry per returned path. It then opens
 * KidsBookEditActivity with the design, its code as "Product" and the photo count as "PAGES", and
 * finishes. The leave dialog's dismissal goes to DialogDismissHandler kind 0.
 */
package fenralix.app.kidsgom;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import org.json.JSONObject;

import java.util.ArrayList;

import app.selection.PhotoSelectionCache;
import app.upload.ProgressDismissEvent;
import fenralix.app.ProductActivity;
import fenralix.app.R;
import fenralix.app.photobook.BookPages;
import fenralix.app.photobook.PhotoSelectMainActivity;
import model.PhotoSelection;

/**
 * Makes the kids book of the design "DESIGN": asks for its photos, lays them a page each into the
 * shared selection and opens the editor. Back asks whether to stop.
 */
public class KidsBookMakeProductActivity extends ProductActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
    }

    @Override
    protected int loadKind() {
        return 1;
    }

    @Override
    public void loaded() {
        // A design with "photos": 20 asks for 20 photos.
        startActivityForResult(new Intent(this, PhotoSelectMainActivity.class).putExtra("IMG_COUNT", BookPages.design(this).optInt("photos", 1)), 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK) {
            // The result must carry PHOTOS, since its size drives both the selection and the page
            // count.
            ArrayList<String> photos = data.getStringArrayListExtra("PHOTOS");
            // Clearing first keeps photos from an earlier pick out of this book.
            PhotoSelectionCache.selections.clear();
            for (int i = 0; i < photos.size(); i++) {
                PhotoSelection page = new PhotoSelection();
                page.path = photos.get(i);
                page.selected = true;
                // row keeps the pick order, so the third photo gets row 2.
                page.row = i;
                PhotoSelectionCache.selections.add(page);
            }
            ((ProgressBar) findViewById(R.id.progress)).setProgress(100);
            JSONObject design = BookPages.design(this);
            startActivity(new Intent(this, KidsBookEditActivity.class).putExtra("DESIGN", design.toString())
                    .putExtra("Product", design.optString("code")).putExtra("PAGES", photos.size()));
            // Finishing keeps this screen out of the back stack behind the editor.
            finish();
        }
    }

    @Override
    protected Dialog leaveDialog() {
        ProgressDismissEvent dialog = new ProgressDismissEvent(this, "상품 만들기를 중단할까요?");
        dialog.setOnDismissListener(new DialogDismissHandler(this, 0));
        return dialog;
    }
}
