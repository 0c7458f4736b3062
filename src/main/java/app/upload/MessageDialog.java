/*
 * Shows a titleless dialog on a transparent window with the title and message fields and OK and
 * cancel buttons, each wired to a DismissClickListener. OK is the one button here that sets
 * confirmed to true, so confirmed stays false after a cancel. The one-argument constructor leaves
 * title and message null, so a caller using it must set both before the dialog is first shown,
 * when onCreate reads them.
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

public class MessageDialog extends Dialog {

    public boolean confirmed;
    public String message;
    public String title;

    public MessageDialog (final Context context) {
        super(context);
    }

    public MessageDialog (final Context context, final String title, final String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.text)).setText(message);
        findViewById(R.id.btn_ok).setOnClickListener(new DismissClickListener(this, 0));
        findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(this, 1));
    }
}
