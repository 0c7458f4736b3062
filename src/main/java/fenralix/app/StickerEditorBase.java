/*
 * Base of the sticker and card editors. It sets up the shared layout and sends the design button
 * to the subclass's openDesignList. Subclasses call showDesign after choosing a design.
 */
package fenralix.app;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The base of the sticker and card editors: a button that opens the editor's design list and a
 * line that shows the design in use.
 */
public abstract class StickerEditorBase extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_edit);
        // The layout must be set before findViewById, so a subclass should call super.onCreate
        // before looking up views.
        findViewById(R.id.btn_design).setOnClickListener(v -> openDesignList());
    }

    /** Opens the list of designs to choose from. */
    public abstract void openDesignList();

    /** Shows the name of the design in use. */
    public void showDesign(String name) {
        ((TextView) findViewById(R.id.text_design)).setText(name);
    }
}
