/*
 * Once ProductActivity reports the product loaded, rebuilds the editor's static pageLayouts. It
 * makes one page of empty frames for each "SLOTS" entry, then sets each photo in the shared
 * selection cache at its row and column. It then opens the editor with the same extras and closes.
 */
package fenralix.app.newphotobook;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import app.selection.PhotoSelectionCache;
import fenralix.app.ProductActivity;
import fenralix.app.ProductInfo;
import fenralix.app.R;
import model.PhotoSelection;

/**
 * Makes a photo book: lays the photos picked into the design's pages ("SLOTS"), each in the slot
 * it was picked for, and opens the editor.
 */
public class PhotoBookMakeProductActivity extends ProductActivity {

    /**
     * A static copy of the loaded info, overwritten by each new screen.
     */
    public static ProductInfo PRODUCT_INFO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        PRODUCT_INFO = productInfo;
    }

    @Override
    public void loaded() {
        // Cleared first so that pages from a book made earlier are not left behind.
        PhotoBookEditActivity.pageLayouts.clear();
        for (int size : getIntent().getIntArrayExtra("SLOTS")) {
            PhotoBookEditActivity.pageLayouts.add(PhotoBookEditActivity.PageLayout.empty(size));
        }
        for (PhotoSelection photo : PhotoSelectionCache.selections) {
            // row picks the page and column the frame, e.g. row 1, column 2 fills the third frame
            // of the second page; an index outside SLOTS throws.
            PhotoBookEditActivity.pageLayouts.get(photo.row).slots.set(photo.column, photo.path);
        }
        ((ProgressBar) findViewById(R.id.progress)).setProgress(100);
        startActivity(new Intent(this, PhotoBookEditActivity.class).putExtras(getIntent()));
        finish();
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new OnDismissDispatcher(this, 1));
    }
}
