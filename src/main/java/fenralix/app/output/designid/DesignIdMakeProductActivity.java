/*
 * Makes an output print exactly as its parent does. It differs only in its leave dialog, whose
 * dismiss dispatcher has kind 17.
 */
package fenralix.app.output.designid;

import android.app.Dialog;

import fenralix.app.newphotobook.OnDismissDispatcher;
import fenralix.app.output.OutputMakeProductActivity;

/**
 * Makes an ID photo on an ID-photo design, as an output print.
 */
public class DesignIdMakeProductActivity extends OutputMakeProductActivity {

    @Override
    protected Dialog leaveDialog() {
        return leave(new OnDismissDispatcher(this, 17));
    }
}
