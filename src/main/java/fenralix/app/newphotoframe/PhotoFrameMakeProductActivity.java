package fenralix.app.newphotoframe;

import android.app.Dialog;

import fenralix.app.ProductActivity;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * Makes a photo frame.
 */
public class PhotoFrameMakeProductActivity extends ProductActivity {

    @Override
    protected Dialog leaveDialog() {
        return leave(new OnDismissDispatcher(this, 10));
    }
}
