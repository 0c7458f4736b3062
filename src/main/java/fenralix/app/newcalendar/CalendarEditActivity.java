/*
 * Edits calendar pages held in a static list and keeps the calendar JSON from the CALENDAR extra.
 * Its buttons open the photo, text and page editors through BookPages.open with the index of the
 * page shown. onActivityResult writes each result into that page and redraws it. save flattens the
 * pages' photos into cells, stores a cart row, and then the cart question appears. Subclasses swap
 * the page list, the photo editor and the cart listener through pages, photoEditor and
 * saveListener.
 */
package fenralix.app.newcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import app.archive.ArchiveSession;
import app.upload.MoveToCartDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookEditActivity;
import fenralix.app.kidsgom.DialogDismissHandler;
import fenralix.app.photobook.BookPages;
import fenralix.app.photobook.InputTextActivity;

/**
 * Edits the pages of a calendar (the "CALENDAR" extra, pages as made): the page number turns the
 * page, its buttons open the photo, text (with the design's "TEMPLATES") and item editors of the
 * page; the photo (filtered), the page's text box and the page's photos (some deleted) come back
 * to the page shown. The save keeps the calendar with its texts
 * in the cart (a re-save updates its row), then asks about the cart.
 */
public class CalendarEditActivity extends BaseActivity {

    /**
     * Static, so the pages outlive the activity and are shared by every instance; the landscape
     * subclass keeps its own list.
     */
    public static final ArrayList<CalendarPage> pages = new ArrayList<>();

    public JSONObject calendar;
    /**
     * Index of the page shown; only showPage sets it.
     */
    public int page;
    /**
     * 0 until the first save; each save passes it to saveCartItem and keeps the returned id.
     */
    public long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_edit);
        String given = getIntent().getStringExtra("CALENDAR");
        try {
            // A missing extra gives an empty calendar; malformed JSON stops the screen with
            // IllegalArgumentException.
            calendar = new JSONObject(given == null ? "{}" : given);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Page 0 is shown even when there are no pages; its text and photos then fall back to
        // none.
        showPage(0);
        // Tapping the number wraps to page 0 after the last page, so with 3 pages, page 2 goes to
        // 0.
        findViewById(R.id.page_text).setOnClickListener(v -> showPage(page + 1 < pages().size() ? page + 1 : 0));
        // Sends the page's first photo, or null when the page has no photos or the index is past
        // the list.
        findViewById(R.id.btn_photo_edit).setOnClickListener(v -> BookPages.open(this, new Intent(this, photoEditor()).putExtra("PAGE", page)
                .putExtra("PHOTO", page < pages().size() && !pages().get(page).photos.isEmpty() ? pages().get(page).photos.get(0) : null)));
        // All of this screen's extras, TEMPLATES among them, go along to the text editor.
        findViewById(R.id.btn_text).setOnClickListener(v -> BookPages.open(this, new Intent(this, CalendarInputTextActivity.class).putExtras(getIntent())
                .putExtra("PAGE", page).putExtra("TEXT", text(page))));
        findViewById(R.id.btn_page_edit).setOnClickListener(v -> BookPages.open(this, new Intent(this, CalendarPageEditor.class).putExtra("PAGE", page)
                .putExtra("PHOTOS", page < pages().size() ? pages().get(page).photos.toArray(new String[0]) : new String[0]).putExtra("TEXT", text(page))));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            save();
            MoveToCartDialog dialog = new MoveToCartDialog(this);
            dialog.setOnDismissListener(saveListener());
            dialog.show();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only tool results for an existing page are applied; the page index defaults to 0.
        if (requestCode == BookPages.TOOL && resultCode == RESULT_OK && data.getIntExtra("PAGE", 0) < pages().size()) {
            CalendarPage edited = pages().get(data.getIntExtra("PAGE", 0));
            // A PHOTOS array replaces all of the page's photos. Otherwise a single PHOTO replaces
            // only the first one, and it is dropped for a page with no photos.
            if (data.hasExtra("PHOTOS")) {
                edited.photos.clear();
                edited.photos.addAll(Arrays.asList(data.getStringArrayExtra("PHOTOS")));
            } else if (data.hasExtra("PHOTO") && !edited.photos.isEmpty()) {
                edited.photos.set(0, data.getStringExtra("PHOTO"));
            }
            // A result without TEXT keeps the page's text; a TEXT extra, even a null one, replaces
            // it.
            edited.text = data.hasExtra("TEXT") ? data.getStringExtra("TEXT") : edited.text;
            // Redraws the page shown, which need not be the page that was edited.
            showPage(page);
        }
    }

    /**
     * Code 11 with the portrait holder; the landscape subclass gives 12.
     */
    protected DialogDismissHandler saveListener() {
        return new DialogDismissHandler(new CalendarEditHolder(this), 11);
    }

    /** The pages this editor edits. */
    protected ArrayList<CalendarPage> pages() {
        return pages;
    }

    protected Class<?> photoEditor() {
        return CalendarPortraitPhotoEditActivity.class;
    }

    /** The text box (JSON) of page index, null for none. */
    private String text(int index) {
        // An index past the end gives null.
        return index < pages().size() ? pages().get(index).text : null;
    }

    /** Shows the page's number and text, and its photos. */
    public void showPage(int index) {
        page = index;
        ((TextView) findViewById(R.id.page_text)).setText(InputTextActivity.withText(String.valueOf(index + 1), text(index)));
        // The row is numbered index + 1.
        DicaBookEditActivity.showPageRow(findViewById(R.id.pages), index + 1, index < pages().size() ? pages().get(index).photos : new ArrayList<String>());
    }

    /**
     * Keeps the calendar as its cart row (product type 9): the calendar with its pages of photo
     * cells, every photo once in cells, the page count and the pages' text boxes.
     */
    public void save() {
        try {
            // Copied through its string, so the fields added here never go into calendar itself.
            JSONObject book = new JSONObject(calendar.toString());
            JSONArray pageCells = new JSONArray(), cells = new JSONArray(), files = new JSONArray();
            // One timestamp serves the whole save; with the running cell count it names each cell,
            // e.g. cal_1234_0, cal_1234_1, counting on across pages.
            long time = System.currentTimeMillis();
            for (CalendarPage calendarPage : pages()) {
                JSONArray row = new JSONArray();
                for (String photo : calendarPage.photos) {
                    // Null photos get no cell, so that page's row is just shorter.
                    if (photo != null) {
                        JSONObject cell = DesignSteps.photo(photo, "cal_" + time + "_" + cells.length());
                        row.put(cell);
                        cells.put(cell);
                        files.put(photo);
                    }
                }
                // Every page adds a row, even an empty one, so pages keep their positions.
                pageCells.put(row);
            }
            // cells is stored both as cells and as photos, and files lists the paths in the same
            // order. pageCount counts every page, including pages without photos.
            book.put("pages", pageCells).put("cells", cells).put("photos", cells).put("files", files).put("pageCount", pages().size())
                    .put("texts", BookPages.texts(i -> pages().get(i).text, pages().size()));
            ArchiveSession archive = new ArchiveSession(this);
            // Product type 9 with the calendar's title and item_code, both empty when missing.
            savedId = archive.saveCartItem(savedId, 9, book.optString("title"), book.optString("item_code"), "", book);
            archive.close();
        } catch (JSONException e) {
            // A JSON failure becomes an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
