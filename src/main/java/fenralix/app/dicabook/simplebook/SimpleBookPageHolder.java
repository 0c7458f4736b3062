/*
 * Binds a label to a style index. A tap opens a SimpleBookDialogResult of STYLES whose dismissal
 * goes to DicaBookDismissListener with type 13, and refresh shows the style at selectedIndex.
 */
package fenralix.app.dicabook.simplebook;

import android.widget.TextView;

import fenralix.app.dicabook.DicaBookDismissListener;

/**
 * The simplebook's page style, picked from its label.
 */
public class SimpleBookPageHolder {
    static final String[] STYLES = {"한 장씩", "두 장씩", "네 장씩"};

    public final TextView label;
    public int selectedIndex;

    public SimpleBookPageHolder(TextView label) {
        this.label = label;
        label.setOnClickListener(v -> {
            SimpleBookDialogResult styles = new SimpleBookDialogResult(label.getContext(), STYLES);
            styles.setOnDismissListener(new DicaBookDismissListener(this, 13));
            styles.show();
        });
        // The label gets its text at once, showing the first style before any pick.
        refresh();
    }

    public void refresh() {
        label.setText(STYLES[selectedIndex]);
    }
}
