package fenralix.app.photoprint;

import android.os.Bundle;

import fenralix.app.BaseActivity;
import fenralix.app.ProductInfo;
import fenralix.app.R;
import model.UploadItem;

/**
 * Sets the photos ("PHOTOS" extra) of a print; the save ends with the saved-to-cart choices.
 */
public abstract class PrintSettingActivity extends BaseActivity {

    public static UploadItem uploadItem;
    public final ProductInfo product = new ProductInfo();
    public long savedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        if (getIntent().hasExtra("PHOTOS")) {
            product.photos.addAll(java.util.Arrays.asList(getIntent().getStringArrayExtra("PHOTOS")));
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            savedId = System.currentTimeMillis();
            save();
        });
    }

    /** Runs the task that ends the save. */
    protected abstract void save();
}
