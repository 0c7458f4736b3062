package fenralix.app.output;

import android.app.Dialog;

import fenralix.app.ProductActivity;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * Makes an output print.
 */
public class OutputMakeProductActivity extends ProductActivity {

    @Override
    protected Dialog leaveDialog() {
        return leave(new OnDismissDispatcher(this, 14));
    }
}
