/*
 * Starts transparent card making from the shared card maker. onCreate keeps the inherited
 * productInfo in the static product. editor copies that product and its photos into
 * CardEditActivity's statics, then returns the intent that opens it.
 */
package fenralix.app.transparentphotocard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import fenralix.app.ProductInfo;
import fenralix.app.photocard.CardMakeActivity;
import fenralix.app.photocard.DismissListener;

/**
 * Makes transparent photo cards: the editor's card is this product, its pages the photos.
 */
public class CardMakeProductActivity extends CardMakeActivity {

    public static ProductInfo product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        product = productInfo;
    }

    @Override
    protected Intent editor() {
        // product is dereferenced here, so editor must run after onCreate has stored it.
        CardEditActivity.card = product;
        // Cleared first so that pages from an earlier card do not stay in the shared list.
        CardEditActivity.pages.clear();
        CardEditActivity.pages.addAll(product.photos);
        return new Intent(this, CardEditActivity.class);
    }

    @Override
    protected Dialog leaveDialog() {
        // Leaving goes through the inherited leave dialog with a DismissListener of type 21.
        return leave(new DismissListener(this, 21));
    }
}
