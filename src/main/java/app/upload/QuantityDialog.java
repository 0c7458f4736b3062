/*
 * Asks for a quantity in a borderless dialog. The EditText starts with initialValue,
 * QuantityWatcher observes every edit, and both buttons close the dialog through
 * InputDialogButtonListener. The confirm button sets confirmed before closing, so confirmed stays
 * false when the dialog closes any other way. The input field only exists after onCreate has run.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import handler.DelayedHandler;
import fenralix.app.R;

public final class QuantityDialog extends Dialog {

    public EditText input;
    public int initialValue;
    public final android.content.Context context;
    /**
     * Only InputDialogButtonListener sets this, and only on the confirm button; it is never reset
     * to false.
     */
    public boolean confirmed = false;

    public QuantityDialog(Context context, int initialQuantity) {
        super(context);
        this.context = context;
        this.initialValue = initialQuantity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.input_dialog_1);

        // XML 위젯 연결
        View negButton = findViewById(R.id.btn_delete_fenralix);
        View posButton = findViewById(R.id.btn_bringup_fenralix);

        // 2. 취소 버튼 클릭 리스너
        negButton.setOnClickListener(new InputDialogButtonListener(this, 0));


        // 3. 확인 버튼 클릭 리스너
        posButton.setOnClickListener(new InputDialogButtonListener(this, 1));

        input = findViewById(R.id.quantity_input);

        // The watcher is added before setText, so it also sees the initial value being written.
        input.addTextChangedListener(new QuantityWatcher(this, 1));

        // 1. 받은 수량을 EditText에 표시
        input.setText(String.valueOf(initialValue));
        // Puts the cursor after the text. For example, initialValue 12 shows "12" with the
        // selection at 2; select-all then takes over whenever the field gains focus.
        input.setSelection(input.length());
        input.setSelectAllOnFocus(true);

        // Sends an empty message with what 0 after 100 ms to a DelayedHandler built with this
        // dialog and code 6.
        new DelayedHandler(this, 6).sendEmptyMessageDelayed(0, 100);
    }

}
