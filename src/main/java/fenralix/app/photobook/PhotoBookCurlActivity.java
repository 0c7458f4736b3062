/*
 * Edits a photo book whose pages are the photos in PhotoBookShared.pendingPhotos, one each, listed
 * by BookPages; tapping a page shows it through pageController. The photo manager (request 2)
 * returns a new order. The page manager and the text screens use BookPages.TOOL, and the text
 * screens return a text box per page, stored in texts. The save builds the book JSON from the
 * pages and texts and stores it, passing savedId and keeping the id that comes back.
 */
package fenralix.app.photobook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.newphotobook.OnDismissDispatcher;
import fenralix.app.newphotoframe.PhotoFrameTask;

/**
 * Turns the "PAGES" pages of a photo book of the theme "DESIGN", a photo a page
 * (PhotoBookShared.pendingPhotos, the first the cover); its tools reorder the photos and open the
 * page and text screens, whose text box comes back to the cover or the page shown. The save keeps
 * the book in the cart (savedId its row) and ends with the cart question.
 */
public class PhotoBookCurlActivity extends BaseActivity {

    public PageController pageController;
    /**
     * 0 until the first save; each save passes the last id and keeps the one returned.
     */
    public long savedId;
    /** The text box (JSON) of each page that has one, by page. */
    public final HashMap<Integer, String> texts = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobook_edit);
        JSONObject theme = BookPages.design(this);
        TextView pageText = findViewById(R.id.page_text);
        pageController = new PageController(pageText, texts);
        // Starts on the cover, page 0, labelled 1.
        pageController.showPage(0);
        // Labels "1" to "n" for the page picker and the count for the page manager, both fixed
        // from the "PAGES" extra at creation.
        String[] pages = new String[getIntent().getIntExtra("PAGES", 1)];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = String.valueOf(i + 1);
        }
        pageText.setOnClickListener(v -> {
            // Set before the picker opens; the dispatcher gets pageController and, with it, this
            // state.
            pageController.state.loading = true;
            PhotoBookDialogEvent dialog = new PhotoBookDialogEvent(this, 0, pages);
            dialog.setOnDismissListener(new OnDismissDispatcher(pageController, 24));
            dialog.show();
        });
        BookPages.list(this, pages(), (parent, view, position, id) -> pageController.showPage(position));
        findViewById(R.id.btn_photo_manage).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_photo_manage).setOnClickListener(v -> {
            PhotoBook book = new PhotoBook();
            // Copies the current photos into a new book that travels to the manager as a
            // serialized extra.
            book.pages.addAll(PhotoBookShared.pendingPhotos);
            startActivityForResult(new Intent(this, PhotoBookPhotoManageActivity.class).putExtra("PHOTOBOOK", book), 2);
        });
        BookPages.tool(this, R.id.btn_page_manage, () -> new Intent(this, PhotoBookPageManageActivity.class).putExtra("PAGES", pages.length));
        // The cover text always uses the base text screen and page 0; the text button below uses
        // InputTextActivity1 for the page shown.
        BookPages.tool(this, R.id.btn_cover_text, () -> BookPages.text(this, InputTextActivity.class, theme)
                .putExtra("PAGE", 0).putExtra("TEXT", texts.get(0)));
        BookPages.tool(this, R.id.btn_text, () -> BookPages.text(this, InputTextActivity1.class, theme)
                .putExtra("PAGE", pageController.page).putExtra("TEXT", texts.get(pageController.page)));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            try {
                // BookPages.texts is given the map's lookup and the page count rather than the map
                // itself.
                savedId = BookPages.save(this, savedId, 12, theme, BookPages.book(pages()).put("productCode", theme.optString("product_code"))
                        .put("cover", theme.optString("code")).put("texts", BookPages.texts(texts::get, pages().size())));
            } catch (JSONException e) {
                // A JSON failure ends the save with an unchecked exception instead of storing a
                // half-built book.
                throw new IllegalStateException(e);
            }
            // Runs only after the save above has stored the book and savedId is updated.
            new PhotoFrameTask(this, 23).execute();
        });
    }

    /** The book's pages, a photo each. */
    private List<List<String>> pages() {
        List<List<String>> pages = new ArrayList<>();
        for (String photo : PhotoBookShared.pendingPhotos) {
            pages.add(List.of(photo));
        }
        return pages;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            PhotoBookShared.pendingPhotos.clear();
            // Replaces the shared photos with the manager's order and rebuilds the list; the pages
            // label array keeps its old length.
            PhotoBookShared.pendingPhotos.addAll(((PhotoBook) data.getSerializableExtra("REORDER_PHOTOBOOK")).pages);
            BookPages.list(this, pages(), (parent, view, position, id) -> pageController.showPage(position));
        }
        if (requestCode == BookPages.TOOL && resultCode == RESULT_OK && data.hasExtra("TEXT")) {
            // A text result without "PAGE" goes to page 0, the cover; a second box for the same
            // page replaces the first.
            texts.put(data.getIntExtra("PAGE", 0), data.getStringExtra("TEXT"));
            pageController.showPage(data.getIntExtra("PAGE", 0));
        }
    }

    /** Whether the page picker is loading. */
    public static class State {
        public boolean loading;
    }
}
