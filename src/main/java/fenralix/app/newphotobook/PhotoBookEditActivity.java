/*
 * Edits the static pageLayouts, which are filled before this screen opens; page holds the index of
 * the page shown. Each tool opens a screen under BookPages.TOOL, and onActivityResult applies what
 * comes back. A "PAGE_NUMBERS" list rebuilds the pages in that order; any other tool result sets
 * the shown page's frame colour and text. The settings screen, request 1, changes paper. Saving
 * builds a JSON book from pageLayouts and the design, stores it through BookPages.save and then
 * shows the cart question.
 */
package fenralix.app.newphotobook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import app.upload.MessageDialog;
import app.upload.MoveToCartDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.photobook.BookPages;
import fenralix.app.photobook.InputTextActivity;

/**
 * Edits the pages of a photo book (pageLayouts, the first its cover) of the design "DESIGN": a
 * page is tapped to show it, and the tools open the screens of its first photo, its texts, the
 * pages and its paper; what they change comes back to the page (its first photo's frame colour,
 * its text) or the pages (their order, those deleted, those added). A "NOTICE" extra is shown
 * before the book loads; the save keeps the book in the cart (savedId its row) and ends with the cart question.
 */
public class PhotoBookEditActivity extends BaseActivity {

    /**
     * Static and shared with PhotoBookMakeProductActivity, which fills it; this screen only reads,
     * edits and reorders it.
     */
    public static final ArrayList<PageLayout> pageLayouts = new ArrayList<>();
    /**
     * Starts at 0 and takes the id each save returns, which is then given to the next save.
     */
    public long savedId;
    /** The page shown. */
    public int page;
    /** The paper, by its index in PathConstants.paperCodes. */
    public int paper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobook_edit);
        JSONObject design = BookPages.design(this);
        // The list gets pages(), built from the layouts as they are now, so it has to be rebuilt
        // whenever the layouts change.
        BookPages.list(this, pages(), (parent, view, position, id) -> showPage(position));
        // The intent is built when the tool fires, so the photo and colour are those of the page
        // shown then; a page with no slots sends a null photo.
        BookPages.tool(this, R.id.btn_photo_edit, () -> new Intent(this, PhotoBookPhotoEditActivity.class)
                .putExtra("PHOTO", pagePaths().get(page)).putExtra("FRAME_COLOR", pageLayouts.get(page).frameColorIndex));
        BookPages.tool(this, R.id.btn_text, () -> BookPages.text(this, PhotoBookInputTextActivity.class, design)
                .putExtra("TEXT", pageLayouts.get(page).text));
        BookPages.tool(this, R.id.btn_page_manage, () -> new Intent(this, PhotoBookPageManageActivity.class)
                .putExtra("PAGES", pageLayouts.size()).putExtra("PAGE_PATHS", pagePaths()));
        // optInt gives 0 when the design names no paper.
        paper = design.optInt("paper");
        findViewById(R.id.btn_setting).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_setting).setOnClickListener(v -> startActivityForResult(new Intent(this, PhotoBookSettingActivity.class)
                .putExtra("SETTING", paper).putExtra("SETTINGS", BookPages.names(design.optJSONArray("papers"))), 1));
        // Without a notice the first page shows at once; with one, loading waits for the dialog's
        // dismiss, which goes to the dispatcher with a LoadHolder and 2.
        String notice = getIntent().getStringExtra("NOTICE");
        if (notice == null) {
            load();
        } else {
            MessageDialog dialog = new MessageDialog(this, "알림", notice);
            dialog.setOnDismissListener(new OnDismissDispatcher(new LoadHolder(this), 2));
            dialog.show();
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            try {
                // The book holds each page's slots, the design's product and cover codes, the
                // new-format flag, the paper and each page's text.
                JSONObject book = BookPages.book(pages()).put("productCode", design.optString("product_code")).put("isNewFormat", true)
                        .put("cover", design.optString("code")).put("paperType", paper)
                        .put("texts", BookPages.texts(i -> pageLayouts.get(i).text, pageLayouts.size()));
                JSONArray elements = new JSONArray();
                for (int i = 0; i < pageLayouts.size(); i++) {
                    // One element per page, type 1 for the cover at index 0 and 0 for the rest,
                    // matching the types PhotoBook.buildLegacyPages sets.
                    elements.put(new JSONObject().put("type", i == 0 ? 1 : 0));
                    // optJSONObject is null when the page has no first entry or that entry is not
                    // an object, and then no colour is stored for that page.
                    JSONObject first = book.getJSONArray("pages").getJSONArray(i).optJSONObject(0);
                    if (first != null) {
                        first.put("frameColorIndex", pageLayouts.get(i).frameColorIndex);
                    }
                }
                savedId = BookPages.save(this, savedId, 12, design, book.put("elements", elements));
            } catch (JSONException e) {
                // A JSON failure is rethrown unchecked, so a failed save never reaches the cart
                // question.
                throw new IllegalStateException(e);
            }
            MoveToCartDialog dialog = new MoveToCartDialog(this);
            // The dismiss of the cart question reaches this screen through PhotoBookEditHolder,
            // with 0 for the dispatcher.
            dialog.setOnDismissListener(new OnDismissDispatcher(new PhotoBookEditHolder(this), 0));
            dialog.show();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result changes the paper, and a missing extra keeps the current one.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            paper = data.getIntExtra("SETTING", paper);
        }
        if (requestCode == BookPages.TOOL && resultCode == RESULT_OK && data.hasExtra("PAGE_NUMBERS")) {
            // The old order is copied first because pageLayouts is cleared before it is refilled
            // from that copy.
            ArrayList<PageLayout> old = new ArrayList<>(pageLayouts);
            // One frame count per design page; only the last one is used here, for added pages.
            int[] slots = getIntent().getIntArrayExtra("SLOTS");
            pageLayouts.clear();
            for (String number : data.getStringArrayListExtra("PAGE_NUMBERS")) {
                // A number past the book's pages is a page added: empty frames of the design's last page.
                int kept = Integer.parseInt(number) - 1;
                // Numbers are 1-based: with 3 old pages, "3" keeps old index 2 and "4" makes a new
                // empty page.
                pageLayouts.add(kept < old.size() ? old.get(kept) : PageLayout.empty(slots[slots.length - 1]));
            }
            // Rebuilt because the old list was given the pages() of the previous order.
            BookPages.list(this, pages(), (parent, view, position, id) -> showPage(position));
            // The shown page stays when it still exists; otherwise it falls to the last page, e.g.
            // index 4 with 3 pages left shows index 2.
            showPage(Math.min(page, pageLayouts.size() - 1));
        } else if (requestCode == BookPages.TOOL && resultCode == RESULT_OK) {
            // Any other tool result edits the shown page; a missing FRAME_COLOR or TEXT keeps the
            // current value.
            pageLayouts.get(page).frameColorIndex = data.getIntExtra("FRAME_COLOR", pageLayouts.get(page).frameColorIndex);
            pageLayouts.get(page).text = data.hasExtra("TEXT") ? data.getStringExtra("TEXT") : pageLayouts.get(page).text;
            showPage(page);
        }
    }

    /** The pages' photo slots. */
    private ArrayList<ArrayList<String>> pages() {
        // Each entry is the layout's own slots list, not a copy.
        ArrayList<ArrayList<String>> pages = new ArrayList<>();
        for (PageLayout page : pageLayouts) {
            pages.add(page.slots);
        }
        return pages;
    }

    /** The first photo of each page (null for none). */
    private ArrayList<String> pagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (PageLayout page : pageLayouts) {
            paths.add(first(page));
        }
        return paths;
    }

    private static String first(PageLayout page) {
        // An empty page gives null, just as an empty frame in slot 0 does.
        return page.slots.isEmpty() ? null : page.slots.get(0);
    }

    public void load() {
        // Loading only shows the first page, the cover; pageLayouts must already be filled.
        showPage(0);
    }

    /** Shows the page's number, its frame colour and its text. */
    public void showPage(int index) {
        page = index;
        // An index past the pages shows a blank layout, with no colour and no text.
        PageLayout shown = index < pageLayouts.size() ? pageLayouts.get(index) : new PageLayout();
        // With frameColorIndex 1 the label is the page number, two spaces, COLORS[1] and the
        // border word; -1 adds nothing.
        String color = shown.frameColorIndex < 0 ? "" : "  " + PhotoBookPhotoEditActivity.COLORS[shown.frameColorIndex] + " 테두리";
        ((TextView) findViewById(R.id.page_text)).setText(InputTextActivity.withText((index + 1) + color, shown.text));
    }

    /** A page's photo slots (null is an empty frame), its first photo's frame colour (-1 none) and its text box (JSON, null for none). */
    public static class PageLayout {
        /**
         * Final, so only its content changes; pages() and PhotoBookMakeProductActivity work on
         * this same list.
         */
        public final ArrayList<String> slots = new ArrayList<>();
        public int frameColorIndex = -1;
        public String text;

        /** A page of that many empty frames. */
        public static PageLayout empty(int frames) {
            PageLayout page = new PageLayout();
            // nCopies gives null entries, e.g. empty(3) is [null, null, null], later filled by
            // set.
            page.slots.addAll(Collections.nCopies(frames, null));
            return page;
        }
    }
}
