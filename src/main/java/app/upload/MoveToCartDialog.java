/*
 * Shows a titleless dialog on a transparent window with a fixed question about moving to the cart,
 * and OK and cancel buttons wired to SaveDialogClickListener kinds 0 and 1 with this dialog.
 * confirmed starts false, and this class never changes it.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import fenralix.app.R;

public final class MoveToCartDialog extends Dialog {

    public boolean confirmed = false;
    public final String message = "저장되었습니다.\n장바구니로 이동할까요?";

    public MoveToCartDialog (final Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_move_to_cart);
        ((TextView) findViewById(R.id.text)).setText(message);
        findViewById(R.id.btn_ok).setOnClickListener(new SaveDialogClickListener(this, 0));
        findViewById(R.id.btn_cancel).setOnClickListener(new SaveDialogClickListener(this, 1));
    }
}
