package fenralix.app.output.designid;

import android.app.Dialog;

import fenralix.app.ProductActivity;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * Makes an ID photo.
 */
public class DesignIdMakeProductActivity extends ProductActivity {

    @Override
    protected Dialog leaveDialog() {
        return leave(new OnDismissDispatcher(this, 17));
    }
}
