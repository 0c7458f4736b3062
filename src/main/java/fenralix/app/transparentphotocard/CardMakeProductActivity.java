package fenralix.app.transparentphotocard;

import android.app.Dialog;
import android.os.Bundle;

import fenralix.app.ProductActivity;
import fenralix.app.ProductInfo;
import fenralix.app.photocard.DismissListener;

/**
 * Makes a transparent photo card.
 */
public class CardMakeProductActivity extends ProductActivity {

    public static ProductInfo product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        product = productInfo;
    }

    @Override
    protected Dialog leaveDialog() {
        return leave(new DismissListener(this, 21));
    }
}
