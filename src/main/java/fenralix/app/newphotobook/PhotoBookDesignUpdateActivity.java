package fenralix.app.newphotobook;

import android.app.Dialog;
import android.os.Bundle;

import fenralix.app.ProductActivity;
import fenralix.app.ProductInfo;
import fenralix.app.kidsgom.DialogDismissHandler;

/**
 * Updates the design of a photo book ("Product", "Product_Name").
 */
public class PhotoBookDesignUpdateActivity extends ProductActivity {

    public static ProductInfo productInfo;
    public String productName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productInfo = super.productInfo;
        productName = getIntent().getStringExtra("Product_Name");
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new DialogDismissHandler(this, 29));
    }
}
