package fenralix.app.xbanner;

import android.os.Bundle;

import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.photoprint.id.ProductTask;

/**
 * Edits an x-banner; the save ends with the cart question.
 */
public class XbannerEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        findViewById(R.id.btn_save).setOnClickListener(v -> new ProductTask(this, 24).execute());
    }
}
