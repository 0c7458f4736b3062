/*
 * Keeps one EditText, set once at construction, for later use.
 */
package input;

import android.widget.EditText;

/**
 * Holds a text field.
 */
public final class EditTextHelper {

    public final EditText view;

    public EditTextHelper(EditText view) {
        this.view = view;
    }
}
