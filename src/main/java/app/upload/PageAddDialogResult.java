package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import fenralix.app.R;

/**
 * The notice that pages were added: "확인" leaves accepted true, "다시 보지 않기" dontShowAgain.
 */
public class PageAddDialogResult extends Dialog {
    public boolean dontShowAgain;
    public boolean accepted;

    public PageAddDialogResult(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm2);
        ((TextView) findViewById(R.id.text_message)).setText("페이지가 추가되었습니다.");
        TextView never = findViewById(R.id.btn_cancel);
        never.setText("다시 보지 않기");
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
