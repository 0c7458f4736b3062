/*
 * Stores the "Product" extra before super.onCreate, which starts the making task, so the product
 * is set first. Leaving uses type 11.
 */
package fenralix.app.dicabook.simplebook;

import android.os.Bundle;

/**
 * Makes the simplebook of the "Product" extra; leaving returns to its designs.
 */
public class DicaBookMakeProductActivity extends fenralix.app.dicabook.DicaBookMakeProductActivity {
    public final DicaBookDesignUpdateActivity.ProductHolder productHolder = new DicaBookDesignUpdateActivity.ProductHolder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        productHolder.product = getIntent().getStringExtra("Product");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int leaveType() {
        return 11;
    }
}
