/*
 * Asks about one item with a message and an apply-to-all box, and reports through public fields
 * after it closes.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import fenralix.app.R;

/**
 * Asks about one item. "선택" leaves cancelled false and applyToAll as checked; cancel and Back
 * leave cancelled true.
 */
public class ItemDismissEvent extends Dialog {

    /**
     * Starts true, so every way of closing except the select button counts as cancelled.
     */
    public boolean cancelled = true;
    public boolean applyToAll;
    private final String message;

    public ItemDismissEvent(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_select);
        ((TextView) findViewById(R.id.text)).setText(message);
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            cancelled = false;
            // The box is read only on select, so a cancel leaves applyToAll false.
            applyToAll = ((CheckBox) findViewById(R.id.check_all)).isChecked();
            dismiss();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }
}
