package fenralix.app.newcalendar;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import app.upload.MoveToCartDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.kidsgom.DialogDismissHandler;

/**
 * Edits the pages of a calendar; the save ends with the cart question.
 */
public class CalendarEditActivity extends BaseActivity {

    public static final ArrayList<CalendarPage> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        showPage(0);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            MoveToCartDialog dialog = new MoveToCartDialog(this);
            dialog.setOnDismissListener(saveListener());
            dialog.show();
        });
    }

    protected DialogDismissHandler saveListener() {
        return new DialogDismissHandler(new CalendarEditHolder(this), 11);
    }

    public void showPage(int index) {
        ((TextView) findViewById(R.id.page_text)).setText(String.valueOf(index + 1));
    }
}
