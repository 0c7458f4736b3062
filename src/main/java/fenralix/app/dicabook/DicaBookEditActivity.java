/*
 * Edits the static pages, one BookPage per page, where each photos list holds a PhotoData or null
 * for every frame. Changes come back through onActivityResult under BookPages.TOOL. A result with
 * "CELL" replaces one photo. Any other OK result keeps only the pages named in "PAGES" and, when
 * "LAYOUT" is present, spreads their photos over new pages. showPages then rebuilds every row from
 * scratch. Save turns the pages into a JSON book and stores it through ArchiveSession.
 */
package fenralix.app.dicabook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.archive.ArchiveSession;
import app.download.BitmapUtil;
import app.download.CodeFormatter;
import app.upload.MoveToCartDialog;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.photobook.BookPages;
import fenralix.app.photoprint.PhotoData;

/**
 * The dicabook editor over its pages, a row of frames each, for the book of the "DESIGN" extra;
 * a photo opens its own editor (its cell then holds the filtered photo), and the pages are managed
 * and laid out from the buttons (pages deleted there go; a layout lays the photos left out that
 * many to a page). Saving
 * puts the book in the cart (its saved row, savedId) and then offers the cart; an empty frame
 * left behind can be jumped to.
 */
public class DicaBookEditActivity extends BaseActivity {
    /**
     * Public and static, so the list lives as long as the class, not the screen; onActivityResult
     * replaces the whole list, so a reference taken earlier goes stale.
     */
    public static ArrayList<BookPage> pages = new ArrayList<>();
    public int page;
    /**
     * 0 until the first save; after that it is the id the archive returned, passed back in on each
     * later save.
     */
    public long savedId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_edit);
        JSONObject design = design();
        // The page manager is picked by the design's product_type: the probook variant when
        // CodeFormatter.isProBook says so, the plain one otherwise, and both run under request 1.
        findViewById(R.id.btn_pages).setOnClickListener(v -> startActivityForResult(new Intent(this,
                CodeFormatter.isProBook(design.optInt("product_type")) ? fenralix.app.dicabook.probook.DicaBookPageManageActivity.class
                        : DicaBookPageManageActivity.class), 1));
        // Draws the current pages once at start; every later redraw comes from onActivityResult.
        showPages();
        findViewById(R.id.btn_layout).setOnClickListener(v -> {
            // Names are "<n> 페이지" counted from 1, the same text that onActivityResult matches
            // against the returned "PAGES" to decide which pages to keep.
            String[] names = new String[pages.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = (i + 1) + " 페이지";
            }
            BookPages.open(this, new Intent(this, DicaBookPhotoActivity.class).putExtra("PAGES", names)
                    .putExtra("FRAMES", pages.isEmpty() ? 1 : pages.get(0).photos.size()));
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // The save runs before the dialog shows, so the cart row exists whatever the user
            // picks next.
            save(design);
            MoveToCartDialog saved = new MoveToCartDialog(this);
            saved.setOnDismissListener(new DismissDispatcher(new DicaBookEditHolder(this), 29));
            saved.show();
        });
    }

    /** Back from the page manager or a tool screen: the pages as they are now. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with "CELL" is treated as a single-photo edit and never reaches the page branch
        // below, which reads "PAGES".
        if (requestCode == BookPages.TOOL && resultCode == RESULT_OK && data.hasExtra("CELL")) {
            String photo = data.getStringExtra("PHOTO");
            // A null "PHOTO" empties the frame; otherwise a new PhotoData for that path replaces
            // the old one at the same index, so the page keeps its frame count.
            pages.get(data.getIntExtra("PAGE", 0)).photos.set(data.getIntExtra("CELL", 0), photo == null ? null : new PhotoData(photo));
        } else if (requestCode == BookPages.TOOL && resultCode == RESULT_OK) {
            // Pages are kept by display name: a returned "1 페이지" and "3 페이지" keep the first and
            // third pages, in their old order.
            List<String> kept = Arrays.asList(data.getStringArrayExtra("PAGES"));
            ArrayList<PhotoData> photos = new ArrayList<>();
            ArrayList<BookPage> left = new ArrayList<>();
            for (int i = 0; i < pages.size(); i++) {
                if (kept.contains((i + 1) + " 페이지")) {
                    left.add(pages.get(i));
                    // Collects only the kept pages' photos, in page order and then frame order,
                    // and drops empty frames.
                    pages.get(i).photos.stream().filter(photo -> photo != null).forEach(photos::add);
                }
            }
            // Without "LAYOUT" the kept pages stay as they were, empty frames included.
            pages = left;
            if (data.hasExtra("LAYOUT")) {
                // The layout index picks an entry of DicaBookPhotoActivity.FRAMES, which becomes
                // the frame count of each new page.
                int frames = DicaBookPhotoActivity.FRAMES[data.getIntExtra("LAYOUT", 0)];
                pages = new ArrayList<>();
                // Pages are cut every frames photos and the last page is padded with null frames:
                // 7 photos at 3 a page give pages of 3, 3 and 1 photos, the last with 2 empty
                // frames. No photos gives no pages.
                for (int i = 0; i < photos.size(); i += frames) {
                    BookPage page = new BookPage();
                    for (int j = i; j < i + frames; j++) {
                        page.photos.add(j < photos.size() ? photos.get(j) : null);
                    }
                    pages.add(page);
                }
            }
        }
        // Runs after every result, cancelled ones and other request codes included, so the rows
        // always reflect pages.
        showPages();
    }

    private void showPages() {
        // The tap listener captures shown, so a tap reads the path from the rows currently on
        // screen.
        List<List<String>> shown = new ArrayList<>();
        for (BookPage bookPage : pages) {
            List<String> paths = new ArrayList<>();
            for (PhotoData photo : bookPage.photos) {
                paths.add(photo == null ? null : photo.path);
            }
            shown.add(paths);
        }
        showPages(findViewById(R.id.pages), shown, v -> {
            // The row's tag is the zero-based page index and each photo's tag is its zero-based
            // cell index; pageRow sets both.
            int page = (int) ((View) v.getParent()).getTag(), cell = (int) v.getTag();
            BookPages.open(this, new Intent(this, DicaBookPhotoEditActivity.class)
                    .putExtra("PAGE", page).putExtra("CELL", cell).putExtra("PHOTO", shown.get(page).get(cell)));
        });
    }

    /** Shows pages on list, a row each (pageRow) numbered from 1; a photo's tap goes to tap. */
    public static void showPages(LinearLayout list, List<? extends List<String>> pages, View.OnClickListener tap) {
        // Clears the list first, so a redraw replaces the rows instead of adding to them.
        list.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            // Numbers start at 1 for display; pageRow turns each back into a zero-based tag.
            list.addView(pageRow(list.getContext(), i + 1, pages.get(i), tap));
        }
    }

    private JSONObject design() {
        try {
            // A malformed "DESIGN" string is rethrown as IllegalStateException, so onCreate fails
            // instead of going on without a design.
            return new JSONObject(getIntent().getStringExtra("DESIGN"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Saves the book as a cart item of product type 10: its pages of photo cells (each photo under
     * its own upload name), and the design's product, colour, cover and item codes.
     */
    void save(JSONObject design) {
        try {
            JSONArray pageCells = new JSONArray();
            JSONArray cells = new JSONArray();
            JSONArray files = new JSONArray();
            // One stamp per save, so each photo's upload name is the stamp plus a running index
            // across the whole book: the third photo saved becomes db<millis>_2.
            String stamp = "db" + System.currentTimeMillis() + "_";
            for (BookPage page : pages) {
                JSONArray row = new JSONArray();
                for (PhotoData photo : page.photos) {
                    // Empty frames are left out, so a row can be shorter than the page's frame
                    // count, and a page with no photos saves as an empty row.
                    if (photo != null) {
                        JSONObject cell = new JSONObject().put("path", photo.path).put("fileName", stamp + cells.length());
                        row.put(cell);
                        // The same cell object goes into the page's row and the flat cells list,
                        // and files lists the paths in that same order.
                        cells.put(cell);
                        files.put(photo.path);
                    }
                }
                pageCells.put(row);
            }
            String title = design.optString("name");
            // pageCount counts pages, empty ones included, not photos.
            JSONObject book = new JSONObject().put("title", title).put("productType", design.optInt("product_type"))
                    .put("productCode", design.optString("productCode")).put("colorCode", design.optString("colorCode"))
                    .put("coverStyle", design.optInt("coverStyle")).put("pageCount", pages.size())
                    .put("pages", pageCells).put("cells", cells).put("files", files);
            ArchiveSession archive = new ArchiveSession(this);
            // The archive session is opened for this single call and closed right after it.
            savedId = archive.saveCartItem(savedId, 10, title, design.optString("item_code"), "", book);
            archive.close();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Shows the one page numbered number on list, a row of its photos (pageRow). */
    public static void showPageRow(LinearLayout list, int number, List<String> paths) {
        // Clears the list so that only this one row is shown.
        list.removeAllViews();
        // A null tap leaves the photos without click listeners, so this row is for display only.
        list.addView(pageRow(list.getContext(), number, paths, null));
    }

    /** A page's row (tagged with its page index): its number, then its photos (a placeholder for an empty frame), each tagged with its cell and tappable unless tap is null. */
    public static View pageRow(Context context, int number, List<String> paths, View.OnClickListener tap) {
        LinearLayout row = new LinearLayout(context);
        // The row tag is the zero-based page index, number - 1: the row "3 페이지" is tagged 2.
        row.setTag(number - 1);
        TextView label = new TextView(context);
        label.setText(number + " 페이지");
        label.setTextColor(context.getColor(R.color.text_dark));
        row.addView(label);
        // 72 dp in pixels, used both as the size the bitmap is loaded at and as each photo's width
        // and height.
        int size = BitmapUtil.dpToPx(context, 72);
        for (String path : paths) {
            ImageView photo = new ImageView(context);
            if (path == null) {
                photo.setImageResource(R.drawable.placeholder);
            } else {
                photo.setImageBitmap(BitmapUtil.loadBitmap(size, path));
            }
            if (tap != null) {
                photo.setOnClickListener(tap);
            }
            // The tag is set before the photo is added, and the label is child 0, so the first
            // photo gets 0, the second 1, and so on.
            photo.setTag(row.getChildCount() - 1);
            LinearLayout.LayoutParams frame = new LinearLayout.LayoutParams(size, size);
            // setMargins takes raw pixels, so these 8-pixel margins are not scaled by screen
            // density.
            frame.setMargins(8, 8, 8, 8);
            row.addView(photo, frame);
        }
        return row;
    }

    public void showPage(int page) {
        this.page = page;
    }
}
