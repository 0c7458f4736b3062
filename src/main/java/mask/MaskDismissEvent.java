/*
 * A Dialog carrying a confirmed flag, which starts false and is read after the dialog is
 * dismissed.
 */
package mask;

import android.app.Dialog;
import android.content.Context;

/**
 * The mask design update as its dismissal reads it: confirmed is true when the update came whole.
 */
public class MaskDismissEvent extends Dialog {

    public boolean confirmed;

    public MaskDismissEvent(Context context) {
        super(context);
    }
}
