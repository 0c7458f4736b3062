package fenralix.app.mugcup;

import android.os.Bundle;

import fenralix.app.BaseActivity;
import fenralix.app.ProductInfo;
import fenralix.app.R;
import fenralix.app.kidsgom.KidsBookActivityHolder;

/**
 * Edits a mug cup (product code "ProductCode"); the save ends with the cart question.
 */
public class MugCupEditActivity extends BaseActivity {

    public static ProductInfo product;
    public boolean saveRequired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        product = new ProductInfo();
        product.code = getIntent().getStringExtra("ProductCode");
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            saveRequired = true;
            new KidsBookActivityHolder(this, 9).execute();
        });
    }
}
