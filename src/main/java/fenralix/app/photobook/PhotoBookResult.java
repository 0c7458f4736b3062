/*
 * A yes-or-no dialog about downloading the theme; the listener reads the answer from download
 * after dismiss.
 */
package fenralix.app.photobook;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import fenralix.app.R;

/**
 * Asks whether to download the cover's theme; "다운로드" leaves download true.
 */
public class PhotoBookResult extends Dialog {
    /**
     * False unless the confirm button was tapped; cancel and back leave it false.
     */
    public boolean download;

    public PhotoBookResult(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because a window's features are fixed once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm2);
        ((TextView) findViewById(R.id.text_message)).setText("테마를 다운로드 할까요?");
        TextView yes = findViewById(R.id.btn_confirm);
        yes.setText("다운로드");
        yes.setOnClickListener(v -> {
            download = true;
            dismiss();
        });
        // Cancel only dismisses, so the listener sees download still false.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }
}
