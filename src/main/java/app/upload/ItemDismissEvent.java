package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import fenralix.app.R;

/**
 * A message closed with "확인", which clears cancelled; "취소" or back leave it set.
 */
public class ItemDismissEvent extends Dialog {
    public boolean cancelled = true;
    public final String message;

    public ItemDismissEvent(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm2);
        ((TextView) findViewById(R.id.text_message)).setText(message);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            cancelled = false;
            dismiss();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }
}
