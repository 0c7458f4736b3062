package fenralix.app.photocard;

import android.app.Dialog;

import fenralix.app.ProductActivity;
import fenralix.app.photocard.DismissListener;

/**
 * Makes a photo card.
 */
public class PhotoCardMakeProductActivity extends ProductActivity {

    @Override
    protected Dialog leaveDialog() {
        return leave(new DismissListener(this, 0));
    }
}
