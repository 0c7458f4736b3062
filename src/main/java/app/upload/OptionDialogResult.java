package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A list of options: tapping one leaves its index and sets confirmed; back leaves confirmed false.
 */
public class OptionDialogResult extends Dialog {
    public final String[] options;
    public boolean confirmed;
    public int index = -1;

    public OptionDialogResult(Context context, String[] options) {
        super(context);
        this.options = options;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < options.length; i++) {
            Button option = new Button(getContext());
            option.setText(options[i]);
            int chosen = i;
            option.setOnClickListener(v -> choose(chosen));
            list.addView(option);
        }
        setContentView(list);
    }

    protected void choose(int option) {
        index = option;
        confirmed = true;
        dismiss();
    }
}
