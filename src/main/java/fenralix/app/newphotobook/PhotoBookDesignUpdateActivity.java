/*
 * Shows the product loading screen for a chosen photo-book design. Once ProductActivity reports
 * the product loaded, it hands every extra on to the photo picker and closes.
 */
package fenralix.app.newphotobook;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import fenralix.app.ProductActivity;
import fenralix.app.ProductInfo;
import fenralix.app.R;
import fenralix.app.kidsgom.DialogDismissHandler;

/**
 * Updates the design of a photo book ("Product", "Product_Name") while its progress shows; once
 * loaded, the design's photos are picked.
 */
public class PhotoBookDesignUpdateActivity extends ProductActivity {

    public static ProductInfo productInfo;
    public String productName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make);
        // Static, so each new screen overwrites the info the last one left for other screens.
        productInfo = super.productInfo;
        productName = getIntent().getStringExtra("Product_Name");
    }

    @Override
    public void loaded() {
        startActivity(new Intent(this, PhotoBookSelectImageActivity.class).putExtras(getIntent()));
        // Finished so that Back from the picker skips this loading screen.
        finish();
    }

    @Override
    protected Dialog leaveDialog() {
        // Leaving goes through a dialog whose dismiss is given to DialogDismissHandler with this
        // screen and 29.
        return leave(new DialogDismissHandler(this, 29));
    }
}
