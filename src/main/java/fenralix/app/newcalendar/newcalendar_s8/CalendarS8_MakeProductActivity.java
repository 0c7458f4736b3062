package fenralix.app.newcalendar.newcalendar_s8;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import fenralix.app.ProductActivity;
import fenralix.app.R;
import fenralix.app.kidsgom.DialogDismissHandler;

/**
 * Makes an S8 calendar: tapping the month or the size opens its picker, and the page of the
 * chosen month is shown.
 */
public class CalendarS8_MakeProductActivity extends ProductActivity {

    public final String[] labels = {"1월", "2월", "3월", "4월", "5월", "6월", "7월", "8월", "9월", "10월", "11월", "12월"};
    public int selectedIndex;
    public int sizeType;
    public int sizeCode = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s8_make);
        showPage(selectedIndex);
        findViewById(R.id.text_month).setOnClickListener(v -> {
            CalendarS8Event dialog = new CalendarS8Event(this, selectedIndex, labels);
            dialog.setOnDismissListener(new DialogDismissHandler(new CalendarS8Holder(this), 25));
            dialog.show();
        });
        findViewById(R.id.text_size).setOnClickListener(v -> {
            CalendarS8Event dialog = new CalendarS8Event(this, sizeType, "소달력", "대달력");
            dialog.setOnDismissListener(new DialogDismissHandler(new CalendarS8Holder(this), 26));
            dialog.show();
        });
    }

    public void showPage(int index) {
        ((TextView) findViewById(R.id.page_text)).setText(String.valueOf(index + 1));
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 22));
    }
}
