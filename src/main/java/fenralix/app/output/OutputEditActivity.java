package fenralix.app.output;

import android.os.Bundle;

import dialog.CartDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * Edits an output print; the save ends with the cart question.
 */
public class OutputEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            CartDialog dialog = new CartDialog(this);
            dialog.setOnDismissListener(new OnDismissDispatcher(new OutputEditHolder(this), 13));
            dialog.show();
        });
    }
}
