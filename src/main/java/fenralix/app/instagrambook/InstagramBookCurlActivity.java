/*
 * Preview and save screen of an Instagram book. onCreate loads the book from the intent extra, or
 * from the archive when a SavedId is given, hides the page and layout buttons, and adds one
 * numbered row per page. The save button runs ActivityTask 24. save() writes the book as a type 8
 * cart row and keeps the row id, so the next save passes it back. Back shows a confirm dialog
 * whose dismiss goes to DicaBookDismissListener with code 23.
 */
package fenralix.app.instagrambook;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Collections;

import app.archive.ArchiveSession;
import app.upload.ProgressDismissEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.calendar.ActivityTask;
import fenralix.app.dicabook.DicaBookDismissListener;
import fenralix.app.dicabook.DicaBookEditActivity;

/**
 * The page-turning preview of the Instagram book of the "instagrambook" extra (or of its saved row
 * "SavedId" when opened from the cart, "FromCart"), a photo a page: saving puts it in the cart (its
 * saved row, savedId) and offers the cart, leaving goes back to its cover.
 */
public class InstagramBookCurlActivity extends BaseActivity {
    /**
     * The book is held as a Serializable and cast to InstagramBook wherever it is used.
     */
    public Serializable book;
    public boolean fromCart;
    public long savedId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_edit);
        fromCart = getIntent().getBooleanExtra("FromCart", false);
        // The value is 0 when the extra is absent, which also picks the extra as the book's source
        // below.
        savedId = getIntent().getLongExtra("SavedId", 0L);
        // Opened from the cart, the book is its saved row's.
        book = savedId == 0 ? getIntent().getSerializableExtra("instagrambook") : ArchiveSession.loadDesign(this, savedId, InstagramBook.class);
        findViewById(R.id.btn_pages).setVisibility(View.GONE);
        findViewById(R.id.btn_layout).setVisibility(View.GONE);
        LinearLayout pages = findViewById(R.id.pages);
        // One row per photo; row numbers follow the layout's child count, so they start at 1 only
        // when pages starts empty.
        for (BookPage page : ((InstagramBook) book).pages(true, false)) {
            pages.addView(DicaBookEditActivity.pageRow(this, pages.getChildCount() + 1, Collections.singletonList(page.path), null));
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> new ActivityTask(this, 24).execute());
    }

    /** Saves the book as a cart item of product type 8: its photos and its page count, cover, paper and theme. */
    public void save() {
        InstagramBook made = (InstagramBook) book;
        try {
            JSONArray photos = new JSONArray();
            JSONArray files = new JSONArray();
            for (InstagramPhoto photo : made.photos) {
                // fileName is taken as the photo stores it, whereas PhotoProduct.photos builds its
                // names itself.
                photos.put(new JSONObject().put("path", photo.path).put("fileName", photo.fileName));
                files.put(photo.path);
            }
            // The theme must be set, or reading its title throws NullPointerException.
            JSONObject design = new JSONObject().put("photos", photos).put("files", files).put("pageCount", made.pageCount)
                    .put("coverType", made.coverType).put("paperType", made.paperType).put("theme", new JSONObject()
                            .put("title", made.theme.title).put("code", made.theme.code).put("itemCode", made.theme.itemCode));
            ArchiveSession archive = new ArchiveSession(this);
            // The row is titled by the theme's title and coded by its itemCode; a savedId of 0
            // adds a row, and the returned id is kept for the next save.
            savedId = archive.saveCartItem(savedId, 8, made.theme.title, made.theme.itemCode, "", design);
            archive.close();
        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so a failed save does not return normally.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish here; whether the screen leaves depends on how the dialog's dismiss
        // is handled under code 23.
        ProgressDismissEvent cover = new ProgressDismissEvent(this, "표지 화면으로 돌아갈까요?");
        cover.setOnDismissListener(new DicaBookDismissListener(this, 23));
        cover.show();
    }
}
