/*
 * Builds a column of buttons from items plus one extra button, and records in selectedIndex which
 * one was tapped before dismissing.
 */
package fenralix.app.photobook;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A picker of filters or frames: tapping one leaves its index, "없음" leaves 100, and back leaves
 * -1 (nothing picked).
 */
public class PageChangeEvent extends Dialog {
    public final String[] items;
    /**
     * Read by the dismiss listener afterwards; only a button tap changes it.
     */
    public int selectedIndex = -1;

    public PageChangeEvent(Context context, String... items) {
        super(context);
        this.items = items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because a window's features are fixed once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Runs one pass past the end to add the extra button: items {"A","B"} give buttons
        // recording 0, 1 and 100.
        for (int i = 0; i <= items.length; i++) {
            Button item = new Button(getContext());
            item.setText(i < items.length ? items[i] : "없음");
            int picked = i < items.length ? i : 100;
            item.setOnClickListener(v -> {
                selectedIndex = picked;
                dismiss();
            });
            list.addView(item);
        }
        setContentView(list);
    }
}
