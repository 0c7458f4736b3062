package fenralix.app.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.upload.CartConfirmEvent;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.CartHolder;
import fenralix.app.R;

/**
 * The cover of a calendar of the "cal_type" extra. Ordering asks first; an ordered calendar
 * (state 10) goes on to the cart, which the user may open.
 */
public class CalendarCoverActivity extends BaseActivity {

    public static class Calendar {
        public int state;
        public int calType;
    }

    public final Calendar calendar = new Calendar();
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (calendar.state == 10) {
            CartConfirmEvent cart = new CartConfirmEvent(this);
            cart.setOnDismissListener(new DismissDispatcher(new CartHolder(this), 13));
            cart.show();
        }
        return true;
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        calendar.calType = getIntent().getIntExtra("cal_type", 0);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            CalendarSelectEvent order = new CalendarSelectEvent(this);
            order.setOnDismissListener(new DismissDispatcher(this, 20));
            order.show();
        });
    }
}
