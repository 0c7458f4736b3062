package fenralix.app.calendar;

import android.os.Bundle;

import app.upload.MoveToCartDialog;
import download.DismissDispatcher;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * The page-turning preview of a calendar; once saved, it offers the cart.
 */
public class CalendarCurlActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            MoveToCartDialog saved = new MoveToCartDialog(this);
            saved.setOnDismissListener(new DismissDispatcher(new CurlHolder(this), 21));
            saved.show();
        });
    }
}
