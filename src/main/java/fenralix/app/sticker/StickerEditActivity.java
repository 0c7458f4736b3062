/*
 * Edits the static book. On a first save, savedId is 0 and the book must already be set in the
 * static field. onPostCreate loads the saved book when there is an id, points the static pages at
 * book.getPages(), then shows the first page and the sticker count. Changes to pages therefore go
 * straight into the book. The result handlers add stickers, replace the first photo, or offer a
 * book of another design. save writes the book as a cart JSON whose id is kept for the next save.
 * The sticker list lives in StickerFragment, which shares the same book.
 */
package fenralix.app.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.archive.ArchiveSession;
import app.upload.ConfirmDialog;
import app.upload.MoveToCartDialog;
import app.upload.ResultEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookEditActivity;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.download.StickerMainActivity;
import fenralix.app.newcalendar.CalendarHolder;
import fenralix.app.photocard.DismissListener;
import fenralix.app.photobook.BookPages;
import fenralix.app.photocard.Goods;
import holder.ActivityHolder;

/**
 * Edits the sticker book in book ("FromCart" when opened from the cart, saved as "SavedId", which
 * it is then read from once), of the design "DESIGN_INFO" as the server lists it. The design button
 * offers the book of a design picked in the design list, keeping the photos and stickers; the sticker button adds a sticker of the sticker downloads;
 * the photo button edits the first photo, which the book then holds (filtered);
 * the save puts the book in the cart and asks about the cart; Back asks before leaving.
 */
public class StickerEditActivity extends BaseActivity {

    /**
     * The request codes tell apart the results in onActivityResult; photo editing returns under
     * BookPages.TOOL.
     */
    static final int ADD_STICKER = 1;
    static final int CHANGE_DESIGN = 2;

    /**
     * Static and read unchecked in onPostCreate, so it must hold a book before this screen opens
     * unless "SavedId" is given.
     */
    public static StickerBook book;
    /**
     * After initPages this is the book's own Vector, so setting a photo here changes the book.
     */
    public static List<StickerPage> pages = new ArrayList<>();
    public boolean fromCart;
    public long savedId;
    public StickerFragment stickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_book_edit);
        fromCart = getIntent().getBooleanExtra("FromCart", false);
        // 0 means the book has no cart row yet.
        savedId = getIntent().getLongExtra("SavedId", 0L);
        stickerFragment = new StickerFragment();
        // commitNow applies the add at once instead of posting it.
        getSupportFragmentManager().beginTransaction().add(R.id.sticker_container, stickerFragment).commitNow();
        // The ChangeDesign flag makes the design list return the picked design instead of opening
        // photo picking.
        findViewById(R.id.btn_design).setOnClickListener(v -> startActivityForResult(new Intent(this, StickerDesignSelectActivity.class)
                .putExtra("Product", book.productType).putExtra("ChangeDesign", true), CHANGE_DESIGN));
        findViewById(R.id.btn_sticker).setOnClickListener(v -> startActivityForResult(new Intent(this, StickerMainActivity.class), ADD_STICKER));
        findViewById(R.id.btn_photo_edit).setOnClickListener(v -> BookPages.open(this, new Intent(this, StickerPhotoEditActivity.class)
                .putExtra("PHOTO", pages.get(0).photos.isEmpty() ? null : pages.get(0).photos.get(0))));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // save runs first, so savedId is up to date before the cart dialog shows.
            save();
            MoveToCartDialog dialog = new MoveToCartDialog(this);
            dialog.setOnDismissListener(new DismissListener(new ActivityHolder(this), 16));
            dialog.show();
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedId != 0) {
            // Opened from the cart: the book is its saved row's, read once.
            book = ArchiveSession.loadDesign(this, savedId, StickerBook.class);
        }
        // The sticker list has its view by now.
        initPages();
        showPage(0);
        updateViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_STICKER && resultCode == RESULT_OK) {
            // String.valueOf turns the Serializable the sticker screen returns into the text kept
            // in book.stickers. The list is then redrawn.
            book.stickers.add(String.valueOf(data.getSerializableExtra("STICKER")));
            updateViews();
        }
        // Only an existing first photo is replaced; a page with no photos ignores the result.
        if (requestCode == BookPages.TOOL && resultCode == RESULT_OK && !pages.get(0).photos.isEmpty()) {
            pages.get(0).photos.set(0, data.getStringExtra("PHOTO"));
            showPage(0);
        }
        if (requestCode == CHANGE_DESIGN && resultCode == RESULT_OK) {
            try {
                String info = data.getStringExtra("DESIGN_INFO");
                // The dialog offers the book built from the new design and the current product
                // type. The current first-page photos and stickers go to the CalendarHolder of
                // dismiss case 15.
                ResultEvent dialog = new ResultEvent(this, StickerSelectImageActivity.bookOf(new JSONObject(info), book.productType));
                DismissListener change = new DismissListener(new CalendarHolder(pages.get(0).photos, book.stickers, this), 15);
                dialog.setOnDismissListener(d -> {
                    if (dialog.confirmed) {
                        // The book saves as the design it now is.
                        getIntent().putExtra("DESIGN_INFO", info);
                    }
                    // Runs whether or not the dialog was confirmed; only DESIGN_INFO depends on
                    // the confirmation.
                    change.onDismiss(d);
                });
                dialog.show();
            } catch (JSONException e) {
                // Malformed design JSON stops with an unchecked exception instead of being
                // ignored.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Puts the book, with the photos of its first page, in the cart as the sticker upload (type 21) reads it. */
    public void save() {
        try {
            String given = getIntent().getStringExtra("DESIGN_INFO");
            // Without DESIGN_INFO, "{}" is used, so the saved name and item code become "" through
            // optString.
            JSONObject info = new JSONObject(given == null ? "{}" : given);
            JSONObject saved = Goods.design(pages.get(0).photos);
            JSONArray sheets = new JSONArray();
            for (DicaBookItem sheet : book.pages) {
                sheets.put(new JSONObject().put("pageCode", sheet.pageCode));
            }
            JSONArray shapes = new JSONArray();
            for (DicaBookItem shape : book.items) {
                shapes.put(new JSONObject().put("shapeCode", shape.shapeCode).put("colorCode", shape.colorCode));
            }
            // "cells" repeats the "photos" entry that Goods.design built. Pages keep only
            // pageCode, and items only shapeCode and colorCode.
            saved.put("cells", saved.get("photos")).put("pages", sheets).put("items", shapes).put("designCodes", new JSONArray(book.designCodes))
                    .put("productType", book.productType).put("productCode", book.productCode).put("bookType", book.bookType)
                    .put("stickers", new JSONArray(book.stickers));
            ArchiveSession archive = new ArchiveSession(this);
            // The first save passes 0. The returned id goes into savedId and book.id, so the next
            // save passes that id back.
            savedId = book.id = archive.saveCartItem(savedId, 21, info.optString("name"), info.optString("item_code"), "", saved);
            archive.close();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back alone never closes the screen; only the dialog's dismiss
        // handling with case 14 can.
        ConfirmDialog dialog = new ConfirmDialog(this, "편집을 그만두고 나갈까요?", "예", "아니오");
        dialog.setOnDismissListener(new DismissListener(this, 14));
        dialog.show();
    }

    public void initPages() {
        pages = book.getPages();
        // The fragment gets the same book, so its list shows and deletes from book.stickers
        // directly.
        stickerFragment.book = book;
    }

    public void showPage(int index) {
        ((TextView) findViewById(R.id.page_text)).setText(String.valueOf(index + 1));
        // An index past the last page shows an empty row instead of failing.
        DicaBookEditActivity.showPageRow(findViewById(R.id.pages), index + 1, index < pages.size() ? pages.get(index).photos : new ArrayList<>());
    }

    public void updateViews() {
        ((TextView) findViewById(R.id.sticker_count)).setText(String.valueOf(book.stickers.size()));
        // refresh needs the fragment's list view, so this may run only after the fragment has
        // created its view.
        stickerFragment.refresh();
    }
}
