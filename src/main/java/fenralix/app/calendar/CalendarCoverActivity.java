/*
 * Shows a calendar's size name, theme and first photo, all read through a CalendarOrder built from
 * the incoming intent. Save opens CalendarSelectEvent, whose dismissal goes to DismissDispatcher
 * with 20. Preview opens CalendarCurlActivity with the same extras. The handler runs on the main
 * looper, and for any message that arrives while calendar.state is 10 it saves the order to the
 * cart and asks through CartConfirmEvent.
 */
package fenralix.app.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Collections;

import app.upload.CartConfirmEvent;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.CartHolder;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookEditActivity;

/**
 * The cover of a calendar of the "cal_type" extra (its first page's photo, the order of
 * CalendarOrder's extras). Ordering asks first; an ordered calendar (state 10) is kept in the
 * cart, which the user may open. Its preview turns the calendar's pages.
 */
public class CalendarCoverActivity extends BaseActivity {

    public static class Calendar {
        /**
         * The handler compares it with 10; this class never assigns it.
         */
        public int state;
        public int calType;
    }

    public final Calendar calendar = new Calendar();
    public CalendarOrder order;
    /**
     * The message content is ignored and only calendar.state decides; returning true marks the
     * message as handled.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (calendar.state == 10) {
            // Each such message saves again, and because CalendarOrder reuses its savedId,
            // repeated saves update the same cart row.
            order.save(this);
            CartConfirmEvent cart = new CartConfirmEvent(this);
            cart.setOnDismissListener(new DismissDispatcher(new CartHolder(this), 13));
            cart.show();
        }
        return true;
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_cover);
        calendar.calType = getIntent().getIntExtra("cal_type", 0);
        order = new CalendarOrder(getIntent());
        ((TextView) findViewById(R.id.text)).setText(order.size.optString("name") + " · " + order.theme);
        // An order without photos shows page 1 with a null photo instead of failing on get(0).
        DicaBookEditActivity.showPageRow(findViewById(R.id.pages), 1, Collections.singletonList(order.photos.isEmpty() ? null : order.photos.get(0)));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            CalendarSelectEvent select = new CalendarSelectEvent(this);
            select.setOnDismissListener(new DismissDispatcher(this, 20));
            select.show();
        });
        findViewById(R.id.btn_preview).setOnClickListener(v -> startActivity(new Intent(getIntent()).setClass(this, CalendarCurlActivity.class)));
    }
}
