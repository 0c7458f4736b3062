/*
 * Extends the calendar make screen with month and size pickers, whose dismiss handlers reach this
 * screen through CalendarS8Holder with codes 25 and 26. slots() replaces the design's slot list
 * with a computed one. book() adds the S8 type, the size code and the start year and month to the
 * base calendar JSON.
 */
package fenralix.app.newcalendar.newcalendar_s8;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Calendar;

import app.download.CodeFormatter;
import fenralix.app.R;
import fenralix.app.kidsgom.DialogDismissHandler;
import fenralix.app.newcalendar.CalendarMakeProductActivity;
import fenralix.app.photoprint.SelectImageActivity;

/**
 * Makes an S8 calendar: tapping the month or the size opens its picker, and the page of the
 * chosen month is shown. The calendar starts at the chosen month of this year and runs twelve
 * months: a cover, pagesPerMonth pages a month and a back page, a photo on each page but the back.
 */
public class CalendarS8_MakeProductActivity extends CalendarMakeProductActivity {

    public final String[] labels = {"1월", "2월", "3월", "4월", "5월", "6월", "7월", "8월", "9월", "10월", "11월", "12월"};
    /**
     * Index into labels of the starting month, 0 for the first label; it is also the month
     * picker's preselected option.
     */
    public int selectedIndex;
    public int sizeType;
    public int sizeCode = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already sets the layout from layout() and wires the photo button, so the
        // views used below exist.
        super.onCreate(savedInstanceState);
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

    @Override
    protected String product() {
        return "newcalendar_s8";
    }

    @Override
    protected int layout() {
        return R.layout.activity_s8_make;
    }

    @Override
    protected Class<? extends SelectImageActivity> picker() {
        return CalendarS8_SelectImageActivity.class;
    }

    @Override
    protected int[] slots() {
        int[] slots = new int[2 + 12 * CodeFormatter.pagesPerMonth(sizeCode)];
        // Every page but the last gets one photo slot and the last stays 0; if pagesPerMonth gave
        // 1 there would be 14 slots, thirteen 1s and a final 0.
        Arrays.fill(slots, 0, slots.length - 1, 1);
        return slots;
    }

    @Override
    protected JSONObject book() throws JSONException {
        // put replaces the base productCode with sizeCode; startMonth is one-based, so
        // selectedIndex 2 gives 3, and startYear is the device's current year.
        return super.book().put("typeCode", "S8").put("productCode", sizeCode).put("startMonth", selectedIndex + 1)
                .put("startYear", Calendar.getInstance().get(Calendar.YEAR));
    }

    public void showPage(int index) {
        ((TextView) findViewById(R.id.page_text)).setText(String.valueOf(index + 1));
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 22));
    }
}
