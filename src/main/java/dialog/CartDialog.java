/*
 * Asks whether to open the cart after a save, and leaves the answer in a field that the caller
 * reads once the dialog is closed.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import fenralix.app.R;

/**
 * Offers the cart after a save: OK leaves cancelled false; cancel and Back leave it true.
 */
public class CartDialog extends Dialog {

    /**
     * Starts true, so every close except OK, such as Back, the cancel button or a touch outside,
     * reports cancelled.
     */
    public boolean cancelled = true;

    public CartDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_move_to_cart);
        ((TextView) findViewById(R.id.text)).setText("저장되었습니다.\n장바구니로 이동할까요?");
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // Set before dismiss, so a dismiss listener already sees the answer.
            cancelled = false;
            dismiss();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }
}
