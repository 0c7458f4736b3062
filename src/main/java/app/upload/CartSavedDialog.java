package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import fenralix.app.R;

/**
 * Fixed saved-to-cart notice with three buttons, each wired to ChoiceClickListener with index 0, 1
 * or 2. result stays -1 when the dialog closes without a button.
 */
public final class CartSavedDialog extends Dialog {

    public int result = -1;
    public final String savedMessage = "장바구니에 저장되었습니다.";

    public CartSavedDialog (final Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which the framework rejects
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_saved);
        ((TextView) findViewById(R.id.text)).setText(savedMessage);
        findViewById(2131361984).setOnClickListener(new ChoiceClickListener(this, 0));
        findViewById(R.id.btn_share).setOnClickListener(new ChoiceClickListener(this, 1));
        findViewById(R.id.btn_cart).setOnClickListener(new ChoiceClickListener(this, 2));
    }
}
