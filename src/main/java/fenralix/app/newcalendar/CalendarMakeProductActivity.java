/*
 * Reads the chosen design from the launching intent and shows its name and downloaded picture; the
 * button starts the photo picker with the design's photo count per page. When the picker comes
 * back with RESULT_OK for DesignSteps.PICK, DesignSteps.placed sorts the picked photos by page.
 * They are copied into the editor's static page list, the editor opens with book() and the
 * design's templates, and this screen closes. Subclasses swap the folder, layout, picker, slots,
 * editor and page list by overriding the protected hooks, which onCreate and onActivityResult both
 * call.
 */
package fenralix.app.newcalendar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import fenralix.app.ProductActivity;
import fenralix.app.R;
import fenralix.app.kidsgom.DialogDismissHandler;
import fenralix.app.photobook.BookPages;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * Makes a calendar of the design of the "DESIGN" extra (its downloaded picture shown): its button
 * asks for the photos of the design's slots ("slots", the photo count of each page), which are laid
 * into the pages in the order they were picked; the editor then opens with the calendar.
 */
public class CalendarMakeProductActivity extends ProductActivity {

    public JSONObject design;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        // Must be set before slots() and book() run, since both read it; a missing extra gives an
        // empty design, so the name and codes fall back to empty strings and 0.
        design = DesignSteps.design(this);
        ((TextView) findViewById(R.id.text)).setText(design.optString("name"));
        DesignSteps.showDesign(this, product());
        // slots() is read at tap time, so a subclass whose slot counts depend on choices made on
        // this screen picks with the current choice.
        findViewById(R.id.btn_ok).setOnClickListener(v -> DesignSteps.pick(this, picker(), slots(), 0));
    }

    /** The server folder of the calendar's designs. */
    protected String product() {
        return "newcalendar_s1";
    }

    protected int layout() {
        return R.layout.activity_make_product;
    }

    protected Class<? extends SelectImageActivity> picker() {
        return CalendarSelectImageActivity.class;
    }

    /** The photo count of each page of the calendar. */
    protected int[] slots() {
        return DesignSteps.slots(design);
    }

    /** The calendar as the upload reads it (CalendarBook), less its pages; "item_code" is its product. */
    protected JSONObject book() throws JSONException {
        return new JSONObject().put("title", design.optString("name")).put("item_code", design.optString("item_code"))
                .put("designCode", design.optString("design_code")).put("productCode", design.optInt("product_code"));
    }

    /** The pages the editor shows. */
    protected ArrayList<CalendarPage> pages() {
        return CalendarEditActivity.pages;
    }

    protected Class<? extends CalendarEditActivity> editor() {
        return CalendarEditActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != DesignSteps.PICK || resultCode != RESULT_OK) {
            return;
        }
        // slots() is asked again here, so the rows match the pick request as long as the slot
        // settings have not changed in between.
        ArrayList<ArrayList<String>> placed = DesignSteps.placed(slots());
        ProgressBar progress = findViewById(R.id.progress);
        progress.setMax(placed.size());
        // The list is static and shared with the editor, so the pages of an earlier calendar are
        // removed before it is refilled.
        pages().clear();
        for (ArrayList<String> photos : placed) {
            // A page with no slots gets layout type 0 and any other gets 1; for example slots {1,
            // 1, 0} make two pages of type 1 and a last one of type 0, and an unfilled slot stays
            // null in photos.
            CalendarPage page = new CalendarPage(photos.isEmpty() ? 0 : 1);
            page.index = pages().size();
            page.photos.addAll(photos);
            pages().add(page);
            progress.setProgress(pages().size());
        }
        try {
            // The editor gets the book JSON as the CALENDAR extra; the finish() that follows keeps
            // Back from returning to this screen.
            startActivity(BookPages.templates(design, new Intent(this, editor()).putExtra("CALENDAR", book().toString())));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        finish();
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 13));
    }
}
