/*
 * A confirmation dialog with fixed text that asks whether to order the calendar, with an order
 * button and a button to choose the size again.
 */
package fenralix.app.calendar;

import android.content.Context;

import app.upload.ConfirmDialog;

/**
 * Asks whether to order the calendar or to choose its size again; "주문하기" leaves confirmed true.
 */
public class CalendarSelectEvent extends ConfirmDialog {

    public CalendarSelectEvent(Context context) {
        super(context, "달력을 주문할까요?", "주문하기", "사이즈 다시 선택");
    }
}
