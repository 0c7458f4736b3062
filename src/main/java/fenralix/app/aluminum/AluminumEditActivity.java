package fenralix.app.aluminum;

import android.os.Bundle;

import app.upload.MoveToCartDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.photocard.DismissListener;
import frame.AluminumHolder;

/**
 * Edits an aluminium frame; the save ends with the cart question.
 */
public class AluminumEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            MoveToCartDialog dialog = new MoveToCartDialog(this);
            dialog.setOnDismissListener(new DismissListener(new AluminumHolder(this), 28));
            dialog.show();
        });
    }
}
