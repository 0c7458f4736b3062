package fenralix.app.metalframe;

import android.os.Bundle;

import fenralix.app.BaseActivity;
import fenralix.app.ProductInfo;
import fenralix.app.R;
import fenralix.app.kidsgom.KidsBookActivityHolder;

/**
 * Sets the photo of a metal frame (product code "ProductCode"); the save ends with the cart
 * question.
 */
public class MetalFramePhotoSettingActivity extends BaseActivity {

    public static ProductInfo product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        product = new ProductInfo();
        product.code = getIntent().getStringExtra("ProductCode");
        findViewById(R.id.btn_save).setOnClickListener(v -> new KidsBookActivityHolder(this, 7).execute());
    }
}
