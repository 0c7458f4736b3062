/*
 * Shows a plain list of option strings and reports the tapped position and whether anything was
 * tapped; subclasses can override pick to record more.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A list of options. Tapping one leaves its position in index, sets confirmed and dismisses;
 * Back leaves index at the value it was opened with and confirmed false.
 */
public class OptionDialogResult extends Dialog {

    public boolean confirmed;
    /**
     * Stays -1 when opened through the two-argument constructor, so Back leaves -1, meaning
     * nothing was picked.
     */
    public int index;
    public final String[] options;

    public OptionDialogResult(Context context, String[] options) {
        this(context, -1, options);
    }

    public OptionDialogResult(Context context, int index, String... options) {
        super(context);
        this.index = index;
        this.options = options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(getContext());
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, options));
        // Positions match indexes into options, because the adapter shows that array in order.
        list.setOnItemClickListener((parent, view, position, id) -> pick(position));
        setContentView(list);
    }

    /**
     * The result fields are set before dismiss, so a dismiss listener already sees them.
     */
    protected void pick(int position) {
        index = position;
        confirmed = true;
        dismiss();
    }
}
