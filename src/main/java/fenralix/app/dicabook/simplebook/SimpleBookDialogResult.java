/*
 * Records that a tap happened, and which option it was, before the base pick runs, so both fields
 * are already set whatever the base pick does next.
 */
package fenralix.app.dicabook.simplebook;

import android.content.Context;

import app.upload.OptionDialogResult;

/**
 * The simplebook page style picker: a tap leaves ok and the style selected.
 */
public class SimpleBookDialogResult extends OptionDialogResult {
    public boolean ok;
    public int selected;

    public SimpleBookDialogResult(Context context, String[] styles) {
        super(context, styles);
    }

    @Override
    protected void pick(int option) {
        ok = true;
        selected = option;
        super.pick(option);
    }
}
