/*
 * Shows a quantity input whose text field is watched so that typing updates count; both buttons
 * only close the dialog, and the caller reads count afterwards.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import fenralix.app.R;

/**
 * A count from 1 to 10, kept in count while the user types (QuantityWatcher kind 0).
 */
public final class CountDialog extends Dialog {

    public EditText input;
    /**
     * Holds the starting value given to the constructor until the watcher replaces it.
     */
    public int count;

    public CountDialog(final Context context, final int count) {
        super(context);
        this.count = count;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.input_dialog_1);
        // Neither button changes count; what remains is whatever the watcher stored while the user
        // typed.
        findViewById(R.id.btn_delete_fenralix).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_bringup_fenralix).setOnClickListener(v -> dismiss());
        input = findViewById(R.id.quantity_input);
        // The watcher is added before setText, so it also sees the starting value written into the
        // field.
        input.addTextChangedListener(new QuantityWatcher(this, 0));
        input.setText(String.valueOf(count));
    }
}
