/*
 * Edits a page's text box. onCreate turns the template extras into choices and restores the
 * template named by the incoming box. The template button opens a picker whose listener applies
 * the choice, and Back returns the box built from the applied template. Subclasses swap the layout
 * and the picker's listener through layout and templateListener.
 */
package fenralix.app.photobook;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import app.upload.PageLoadEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.newphotobook.OnDismissDispatcher;
import model.PageInfo;

/**
 * A text input screen. Its template button offers the templates of the "TEMPLATES" extra (with
 * their options comma-joined in "OPTIONS") and shows the one applied. It opens with the page's
 * text box ("TEXT", a TextBox's fields in JSON) and, when Back leaves it, hands the text box back to
 * the editor as "TEXT".
 */
public class InputTextActivity extends BaseActivity {

    public PageInfo pageInfo;
    /** The screen the template dialogs show on: this one. */
    public InputTextActivity parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = this;
        setContentView(layout());
        String[] names = getIntent().hasExtra("TEMPLATES") ? getIntent().getStringArrayExtra("TEMPLATES") : new String[0];
        // OPTIONS must hold an entry for each name, as BookPages.templates puts them.
        String[] options = getIntent().hasExtra("OPTIONS") ? getIntent().getStringArrayExtra("OPTIONS") : new String[0];
        PageInfo[] templates = new PageInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            // An empty option string gives no options rather than one empty option; "a,b" gives a
            // and b.
            templates[i] = new PageInfo(names[i], options[i].isEmpty() ? new String[0] : options[i].split(","));
        }
        JSONObject text = box(getIntent().getStringExtra("TEXT"));
        // A box with a style name restores that template on the button. An empty or missing TEXT
        // leaves no template applied.
        if (!text.optString("styleName").isEmpty()) {
            pageInfo = new PageInfo(text.optString("styleName"));
            apply();
        }
        findViewById(R.id.btn_template).setOnClickListener(v -> {
            PageLoadEvent dialog = new PageLoadEvent(this, templates);
            dialog.setOnDismissListener(templateListener());
            dialog.show();
        });
    }

    /** The text box of the JSON given (empty when none is). */
    public static JSONObject box(String json) {
        try {
            return new JSONObject(json == null ? "{}" : json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A page's label shown with the text of its text box (JSON, null for none) after it. */
    public static String withText(String label, String json) {
        // With label Page 3 and text hi this gives "Page 3  hi", two spaces apart; an empty text
        // leaves just the label.
        String text = box(json).optString("text");
        return text.isEmpty() ? label : label + "  " + text;
    }

    /** The page's text box as the screen shows it: the template applied as its style, and as its text. */
    protected JSONObject box() throws JSONException {
        // Both fields carry the template name; with none applied, both are empty.
        String template = pageInfo == null ? "" : pageInfo.name;
        return new JSONObject().put("styleName", template).put("text", template);
    }

    @Override
    public void onBackPressed() {
        try {
            // The result is set before super.onBackPressed runs, so it is in place when the screen
            // closes.
            BookPages.handBack(this, new Intent().putExtra("TEXT", box().toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        super.onBackPressed();
    }

    protected int layout() {
        return R.layout.activity_input_text;
    }

    protected DialogInterface.OnDismissListener templateListener() {
        return new OnDismissDispatcher(new InputTextHolder(this), 18);
    }

    public void apply() {
        ((TextView) findViewById(R.id.btn_template)).setText(pageInfo.name);
    }
}
