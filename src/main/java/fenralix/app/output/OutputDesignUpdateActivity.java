package fenralix.app.output;

import android.app.Dialog;

import fenralix.app.ProductActivity;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * Updates the design of an output print.
 */
public class OutputDesignUpdateActivity extends ProductActivity {

    @Override
    protected Dialog leaveDialog() {
        return leave(new OnDismissDispatcher(this, 12));
    }
}
