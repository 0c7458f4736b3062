/*
 * A title-less dialog that holds only a spinner; it cannot be cancelled, so the code that shows it
 * must also dismiss it.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinning progress shown while a request runs; it cannot be cancelled by the user.
 */
public final class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
