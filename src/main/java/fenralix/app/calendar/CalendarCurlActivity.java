/*
 * Page-by-page preview of a calendar, built from the incoming extras through CalendarOrder.
 * Tapping the page label moves on one page and wraps to the first after the last. Save writes the
 * cart row and shows MoveToCartDialog with the screen wrapped in CurlHolder.
 */
package fenralix.app.calendar;

import android.os.Bundle;
import android.widget.TextView;

import java.util.Collections;

import app.upload.MoveToCartDialog;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookEditActivity;

/**
 * The page-turning preview of a calendar (CalendarOrder's extras): tapping the page turns it. Its
 * save keeps the calendar in the cart, then offers the cart.
 */
public class CalendarCurlActivity extends BaseActivity {

    public CalendarOrder order;
    public int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_curl);
        order = new CalendarOrder(getIntent());
        showPage(0);
        // With 12 pages, a tap on index 11 goes back to 0; with no pages, every tap shows index 0.
        findViewById(R.id.page_text).setOnClickListener(v -> showPage(page + 1 < order.pages().size() ? page + 1 : 0));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            order.save(this);
            MoveToCartDialog saved = new MoveToCartDialog(this);
            saved.setOnDismissListener(new DismissDispatcher(new CurlHolder(this), 21));
            saved.show();
        });
    }

    public void showPage(int index) {
        page = index;
        // Guarded so that an index past the pages, as with a zero page_count, shows an empty page
        // instead of throwing.
        String photo = index < order.pages().size() ? order.pages().get(index) : null;
        ((TextView) findViewById(R.id.page_text)).setText((index + 1) + " / " + order.pages().size());
        DicaBookEditActivity.showPageRow(findViewById(R.id.pages), index + 1, Collections.singletonList(photo));
    }
}
