/*
 * Rebuilds a calendar order from intent extras and turns it into a cart row. The constructor
 * parses DESIGN as JSON and copies the photo paths, and pages() pads or trims those photos to the
 * size's page_count. save() walks pages() to build the page, cell and file arrays and stores them
 * through ArchiveSession. It keeps the row id so that later saves update that row.
 */
package fenralix.app.calendar;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.archive.ArchiveSession;
import fenralix.app.newcalendar.DesignSteps;

/**
 * A theme calendar being ordered, from the extras its screens hand on: the size ("DESIGN", with
 * its product code, page count and item code), the calendar type ("cal_type"), the theme (its
 * design) and the photos in page order ("PHOTOS"), one a page.
 */
public class CalendarOrder {

    public final JSONObject size;
    public final int calType;
    public final String theme;
    public final ArrayList<String> photos = new ArrayList<>();
    /** The cart row of the calendar once saved (0 before). */
    public long savedId;

    public CalendarOrder(Intent intent) {
        try {
            String given = intent.getStringExtra("DESIGN");
            // A missing DESIGN becomes an empty object, so name, page_count and the codes take
            // their opt defaults; malformed JSON throws IllegalArgumentException.
            size = new JSONObject(given == null ? "{}" : given);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The default here is 21, while CalendarCoverActivity reads the same extra with default 0.
        calType = intent.getIntExtra("cal_type", 21);
        // String.valueOf turns a missing theme into the text "null" rather than a null reference.
        theme = String.valueOf(intent.getStringExtra("theme"));
        String[] picked = intent.getStringArrayExtra("PHOTOS");
        for (String photo : picked == null ? new String[0] : picked) {
            photos.add(photo);
        }
    }

    /** The pages: as many as the size has, the photos one a page in order. */
    public ArrayList<String> pages() {
        ArrayList<String> pages = new ArrayList<>();
        // page_count decides the length: with 12 pages and 3 photos, pages 4 to 12 are null; with
        // 2 pages and 3 photos, the third photo is left out; with no count there are no pages.
        for (int i = 0; i < size.optInt("page_count"); i++) {
            pages.add(i < photos.size() ? photos.get(i) : null);
        }
        return pages;
    }

    /** Keeps the calendar as its cart row (product type 9, the theme its design), or updates it. */
    public void save(Context context) {
        try {
            JSONArray pages = new JSONArray(), cells = new JSONArray(), files = new JSONArray();
            // One timestamp serves the whole save, so all cell ids share it, and cells.length()
            // numbers them 0, 1, 2 in order.
            long time = System.currentTimeMillis();
            for (String photo : pages()) {
                JSONArray page = new JSONArray();
                // An empty page still adds an empty array, so pages stays aligned with page
                // numbers, while cells and files hold only the filled pages.
                if (photo != null) {
                    JSONObject cell = DesignSteps.photo(photo, "cal_" + time + "_" + cells.length());
                    page.put(cell);
                    cells.put(cell);
                    files.put(photo);
                }
                pages.put(page);
            }
            JSONObject calendar = new JSONObject().put("title", size.optString("name")).put("type", calType).put("designCode", theme)
                    .put("productCode", size.optInt("product_code")).put("pageCount", pages.length())
                    .put("pages", pages).put("cells", cells).put("photos", cells).put("files", files);
            ArchiveSession archive = new ArchiveSession(context);
            // Passing the previous savedId, 0 on the first save, and keeping the returned id makes
            // later saves target the same row.
            savedId = archive.saveCartItem(savedId, 9, size.optString("name"), size.optString("item_code"), "", calendar);
            archive.close();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
