/*
 * An OptionDialogResult over int sizes: each label is the decimal text of a size, and a tap stores
 * the size at the same position.
 */
package app.upload;

import android.content.Context;

/**
 * Text sizes; the tapped one is left in value.
 */
public class ValueChangeEvent extends OptionDialogResult {

    public int value;
    private final int[] values;

    public ValueChangeEvent(Context context, int... values) {
        // The labels are built in a static helper because the super call must come first, before
        // any instance field exists.
        super(context, -1, labels(values));
        // The caller's array is kept as is, so position i of the labels and of values always
        // match.
        this.values = values;
    }

    private static String[] labels(int[] values) {
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = String.valueOf(values[i]);
        }
        return labels;
    }

    @Override
    protected void pick(int position) {
        value = values[position];
        super.pick(position);
    }
}
