/*
 * Edits a kids book as pages, each holding one photo path in photos: from the saved cart row when
 * "SavedId" is non-zero, else from Goods.picked(). Save writes the pages and paper through
 * BookPages.save under type 11, keeps the returned row, then runs KidsBookActivityHolder kind 30.
 * The photo tool opens KidsBookPhotoEditActivity for the shown page, and its OK result replaces
 * that page's photo. The page number opens a picker over the "PAGES" numbers with the edit locked,
 * and back asks through a ConfirmDialog.
 */
package fenralix.app.kidsgom;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.archive.ArchiveSession;
import app.upload.ConfirmDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookDismissListener;
import fenralix.app.photobook.BookPages;
import fenralix.app.photobook.PhotoBookDialogEvent;
import fenralix.app.photocard.Goods;

/**
 * The kids book editor for the product of the "Product" extra (of the design "DESIGN"), of "PAGES"
 * pages, a photo of the shared selection each (or of its saved row "SavedId" when opened from the
 * cart): tapping the page number opens the page picker, and the edit stays locked while it is
 * open; the photo tool edits the page's photo, which the book then holds (filtered, as a file of
 * its own); saving keeps the book in the cart (savedId its row) and offers the cart; leaving asks
 * first and returns to the cart when opened from it ("FromCart"), else to the designs.
 */
public class KidsBookEditActivity extends BaseActivity {

    /**
     * Holds the "Product" extra, which is null when the intent has none.
     */
    public static class ProductHolder {
        public String product;
    }

    public boolean fromCart;
    public final ProductHolder productHolder = new ProductHolder();
    public PhotoBookHolder book;
    /**
     * 0 means not yet saved; the id returned by a save is stored and passed to the next one.
     */
    public long savedId;
    /** The book's pages, the photo of each. */
    public final List<List<String>> photos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobook_edit);
        fromCart = getIntent().getBooleanExtra("FromCart", false);
        productHolder.product = getIntent().getStringExtra("Product");
        JSONObject design = BookPages.design(this);
        savedId = getIntent().getLongExtra("SavedId", 0L);
        // Opened from the cart, the book is its saved row's, on its paper.
        KidsGomItem saved = savedId == 0 ? null : ArchiveSession.loadDesign(this, savedId, KidsGomItem.class);
        // Each page is an immutable one-item list, so replacing a photo swaps the whole list
        // instead of editing it.
        for (String path : saved == null ? Goods.picked() : saved.photos.stream().map(photo -> photo.path).toList()) {
            photos.add(Collections.singletonList(path));
        }
        // A new book takes the design's paper (0 if absent); a reopened one keeps its saved paper.
        int paper = saved == null ? design.optInt("paper") : saved.paperType;
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            try {
                savedId = BookPages.save(this, savedId, 11, design, BookPages.book(photos).put("paperType", paper));
            } catch (JSONException e) {
                // put throws only for values JSON rejects; the exception is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            new KidsBookActivityHolder(this, 30).execute();
        });
        // The intent is built on tap, after book is set below, so book.page is the page shown; a
        // page past the last photo sends a null PHOTO.
        BookPages.tool(this, R.id.btn_photo_edit, () -> new Intent(this, KidsBookPhotoEditActivity.class)
                .putExtra("PAGE", book.page).putExtra("PHOTO", book.page < photos.size() ? photos.get(book.page).get(0) : null));
        TextView pageText = findViewById(R.id.page_text);
        book = new PhotoBookHolder(pageText);
        BookPages.list(this, photos, (parent, view, position, id) -> book.applySelection(position));
        // PAGES defaults to the photo count, and PAGES 3 gives the labels "1", "2", "3"; pages
        // beyond the photos can be picked but hold no photo.
        String[] pages = new String[getIntent().getIntExtra("PAGES", photos.size())];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = String.valueOf(i + 1);
        }
        // Starts on the first page, which the text shows as 1.
        book.applySelection(0);
        pageText.setOnClickListener(v -> {
            // The lock is only set here; the picker's dismissal goes to DialogDismissHandler kind
            // 2 with the holder.
            book.editState.locked = true;
            PhotoBookDialogEvent dialog = new PhotoBookDialogEvent(this, book.page, pages);
            dialog.setOnDismissListener(new DialogDismissHandler(book, 2));
            dialog.show();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing PAGE reads as 0, and the bound check ignores results for pages beyond the
        // photos.
        if (requestCode == BookPages.TOOL && resultCode == RESULT_OK && data.getIntExtra("PAGE", 0) < photos.size()) {
            photos.set(data.getIntExtra("PAGE", 0), Collections.singletonList(data.getStringExtra("PHOTO")));
            // The list is rebuilt so it shows the replaced photo.
            BookPages.list(this, photos, (parent, view, position, id) -> book.applySelection(position));
        }
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog leave = new ConfirmDialog(this, "편집을 그만할까요?", "예", "아니오");
        // The answer is handled by DicaBookDismissListener kind 28.
        leave.setOnDismissListener(new DicaBookDismissListener(this, 28));
        leave.show();
    }
}
