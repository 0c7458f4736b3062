/*
 * Two-frame editor for the front and back, built on GoodsEditActivity, whose frames array holds
 * one photo path per page. A tap on the page label opens ApparelPhotoEditActivity through
 * BookPages.open with the current page and its photo. A successful result writes the returned
 * photo into that page's frame and rebuilds the display. show rebuilds the static pages list from
 * frames each time, and saving opens the cart dialog.
 */
package fenralix.app.apparel;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import app.download.PathConstants;
import app.upload.MoveToCartDialog;
import download.DismissDispatcher;
import holder.ActivityHolder;
import fenralix.app.gallery.GoodsEditActivity;
import fenralix.app.gallery.PhotoProduct;
import fenralix.app.photobook.BookPages;
import fenralix.app.photoprint.PhotoData;

/**
 * The apparel editor over its pages, the front and the back, one photo frame each; a tap on the
 * pages edits the photo of the page shown, which the frame then holds (filtered). Once saved, it
 * offers the cart; an empty frame left behind can be jumped to.
 */
public class ApparelEditActivity extends GoodsEditActivity {
    /**
     * Static, so every instance shares it; show replaces it with a new list rather than clearing
     * the old one.
     */
    public static ArrayList<ApparelPage> pages = new ArrayList<>();
    /**
     * Index into frames of the page being edited; it starts at 0 and showPage changes it.
     */
    public int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(fenralix.app.R.id.page_text).setOnClickListener(v -> BookPages.open(this, new Intent(this, ApparelPhotoEditActivity.class)
                .putExtra("PAGE", page).putExtra("PHOTO", frames[page])));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BookPages.TOOL && resultCode == RESULT_OK) {
            // The returned PAGE defaults to 0, so a result without it overwrites the front.
            frames[data.getIntExtra("PAGE", 0)] = data.getStringExtra("PHOTO");
            show();
        }
    }

    @Override
    protected void show() {
        super.show();
        pages = new ArrayList<>();
        for (String photo : frames) {
            ApparelPage side = new ApparelPage();
            // An empty frame stays as a null entry rather than being skipped, which keeps the page
            // index equal to the frame index.
            side.photos.add(photo == null ? null : new PhotoData(photo));
            pages.add(side);
        }
    }

    public void showPage(int page) {
        this.page = page;
    }

    @Override
    protected int frameCount() {
        return 2;
    }

    @Override
    protected int productType() {
        return 29;
    }

    @Override
    protected void saved(long id) {
        // Writes the preview picture for row id under PREVIEW_DIR, named as the id followed by
        // "_alt.png", for example 42_alt.png for id 42.
        PhotoProduct.picture(PathConstants.PREVIEW_DIR + id + "_alt.png", photos());
    }

    @Override
    protected void save() {
        MoveToCartDialog saved = new MoveToCartDialog(this);
        // The listener gets this activity wrapped in ActivityHolder, the same holder that
        // ApparelPageDismissListener unwraps to call showPage.
        saved.setOnDismissListener(new DismissDispatcher(new ActivityHolder(this), 17));
        saved.show();
    }
}
