package fenralix.app.tumbler;

import android.os.Bundle;

import fenralix.app.BaseActivity;
import fenralix.app.ProductInfo;
import fenralix.app.R;
import fenralix.app.photoprint.id.ProductTask;

/**
 * Edits a tumbler (product code "ProductCode"); the save ends with the cart question.
 */
public class TumblerEditActivity extends BaseActivity {

    public static ProductInfo product;
    public boolean edited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        product = new ProductInfo();
        product.code = getIntent().getStringExtra("ProductCode");
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            edited = true;
            new ProductTask(this, 23).execute();
        });
    }
}
