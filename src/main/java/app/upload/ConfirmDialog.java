/*
 * Shows a two-button confirmation with a message and optional button labels, and reports the
 * answer in the public confirmed field once it closes. Subclasses pass their text to the
 * four-argument constructor; the one-argument constructor leaves message and labels null for the
 * caller to fill in.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import fenralix.app.R;

/**
 * message must be set before show(), because onCreate copies it into the text view once and later
 * changes are not shown.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Starts false, so closing with Back counts as no.
     */
    public boolean confirmed;
    public String message;
    public String yesLabel;
    public String noLabel;

    public ConfirmDialog(final Context context) {
        super(context);
    }

    public ConfirmDialog(final Context context, final String message, final String yesLabel, final String noLabel) {
        super(context);
        this.message = message;
        this.yesLabel = yesLabel;
        this.noLabel = noLabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_confirm2);
        // Cancel leaves confirmed false. The other button sets it true and both dismiss.
        findViewById(R.id.btn_cancel).setOnClickListener(new ConfirmClickListener(this, 0));
        findViewById(2131362127).setOnClickListener(new ConfirmClickListener(this, 1));
        ((TextView) findViewById(2131363944)).setText(message);
        // Labels are replaced only when yesLabel is set, and noLabel is then written too, so a
        // null noLabel leaves the cancel button blank.
        if (yesLabel != null) {
            ((TextView) findViewById(R.id.btn_confirm)).setText(yesLabel);
            ((TextView) findViewById(R.id.btn_cancel)).setText(noLabel);
        }
    }
}
