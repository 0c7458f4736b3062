package fenralix.app.kidsgom;

import android.os.Bundle;

import app.upload.ConfirmDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * The kids book editor for the product of the "Product" extra: saving offers the cart; leaving
 * asks first and returns to the cart when opened from it ("FromCart"), else to the designs.
 */
public class KidsBookEditActivity extends BaseActivity {

    public static class ProductHolder {
        public String product;
    }

    public boolean fromCart;
    public final ProductHolder productHolder = new ProductHolder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        fromCart = getIntent().getBooleanExtra("FromCart", false);
        productHolder.product = getIntent().getStringExtra("Product");
        findViewById(R.id.btn_save).setOnClickListener(v -> new KidsBookActivityHolder(this, 30).execute());
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog leave = new ConfirmDialog(this, "편집을 그만할까요?", "예", "아니오");
        leave.setOnDismissListener(new DicaBookDismissListener(this, 28));
        leave.show();
    }
}
