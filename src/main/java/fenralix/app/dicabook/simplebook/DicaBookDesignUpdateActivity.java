/*
 * Stores the "Product" extra in productHolder before super.onCreate, so it is already set when the
 * update task starts there. Leaving uses type 10.
 */
package fenralix.app.dicabook.simplebook;

import android.os.Bundle;

/**
 * Updates the designs of the simplebook of the "Product" extra, then opens its design picker.
 */
public class DicaBookDesignUpdateActivity extends fenralix.app.dicabook.probook.DicaBookDesignUpdateActivity {

    /**
     * The simplebook make screen reuses this holder.
     */
    public static class ProductHolder {
        public String product;
    }

    public final ProductHolder productHolder = new ProductHolder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        productHolder.product = getIntent().getStringExtra("Product");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int leaveType() {
        return 10;
    }
}
