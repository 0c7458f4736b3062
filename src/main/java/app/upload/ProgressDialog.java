/*
 * Shows one error message in the upload error layout until its single button is tapped; the text
 * is given at construction and bound once in onCreate.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import fenralix.app.R;

/**
 * Shows the upload's error message with one button that closes it. The style is the dialog theme
 * given by BitmapUtil.getDialogOption.
 */
public final class ProgressDialog extends Dialog {
    public final String message;

    public ProgressDialog(Context context, String message, int theme) {
        super(context, theme);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the findViewById lookups below return null without
        // it and the setText and listener calls would then throw.
        setContentView(R.layout.dialog_upload_error);
        ((TextView) findViewById(R.id.text)).setText(message);
        Button ok = findViewById(R.id.btn_ok);
        // Tapping the button only dismisses the dialog and stores no result for the caller.
        ok.setOnClickListener(v -> dismiss());
    }
}
