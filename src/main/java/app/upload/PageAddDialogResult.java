/*
 * Shows a notice with two buttons and records which one was pressed in two flags.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import fenralix.app.R;

/**
 * A notice with "다시 보지 않기", which leaves dontShowAgain true, and "확인", which leaves accepted
 * true; Back leaves both false.
 */
public class PageAddDialogResult extends Dialog {

    public boolean dontShowAgain;
    public boolean accepted;
    private final String message;

    /**
     * Uses the page-added notice as the default message.
     */
    public PageAddDialogResult(Context context) {
        this(context, "페이지가 추가되었습니다.");
    }

    public PageAddDialogResult(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm2);
        ((TextView) findViewById(R.id.text_message)).setText(message);
        TextView never = findViewById(R.id.btn_cancel);
        // The layout's cancel button is reused as the don't-show-again button; it sets only
        // dontShowAgain, so accepted stays false.
        never.setText(R.string.dont_show_again);
        never.setOnClickListener(v -> {
            dontShowAgain = true;
            dismiss();
        });
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            accepted = true;
            dismiss();
        });
    }
}
