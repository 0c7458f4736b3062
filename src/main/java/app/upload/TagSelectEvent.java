/*
 * An OptionDialogResult over the given code strings that keeps the picked string itself instead of
 * its position.
 */
package app.upload;

import android.content.Context;

/**
 * Picks a code; the tapped one is left in code.
 */
public class TagSelectEvent extends OptionDialogResult {

    public String code;

    public TagSelectEvent(Context context, String... codes) {
        super(context, -1, codes);
    }

    @Override
    protected void pick(int position) {
        // code stays null until a tap, and it is filled before super.pick runs.
        code = options[position];
        super.pick(position);
    }
}
