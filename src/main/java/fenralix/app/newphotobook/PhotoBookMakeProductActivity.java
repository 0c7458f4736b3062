package fenralix.app.newphotobook;

import android.app.Dialog;
import android.os.Bundle;

import fenralix.app.ProductActivity;
import fenralix.app.ProductInfo;

/**
 * Makes a photo book.
 */
public class PhotoBookMakeProductActivity extends ProductActivity {

    public static ProductInfo PRODUCT_INFO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PRODUCT_INFO = productInfo;
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new OnDismissDispatcher(this, 1));
    }
}
