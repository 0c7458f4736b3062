/*
 * Reads the "DESIGNS" JSON array into DicaBookItems and takes the "sizes" and "kinds" arrays of
 * the design at "POS" as the two option lists. The type, size and kind labels each open an option
 * dialog whose DicaBookOptionDismissListener updates the indices, code and current; refresh then
 * redraws the labels. OK returns current's place in items, the code and typeIndex as the result.
 */
package fenralix.app.dicabook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.download.CodeFormatter;
import app.upload.OptionDialogResult;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * The options of a dicabook design (the "POS" of the "DESIGNS" listed): its type, its size and
 * its kind, each picked from its label; a size or kind may switch to the design of the same line
 * that is made in it. "다음" hands back the design, its code and its type.
 */
public class DicaBookOptionSelectActivity extends BaseActivity {
    /**
     * typeIndex indexes this array.
     */
    static final String[] TYPES = {"소프트커버", "하드커버"};

    /**
     * typeIndex, selectedIndex and secondIndex index TYPES, firstOptions and secondOptions; all
     * start at 0, which matches the starting code.
     */
    public int typeIndex;
    public int selectedIndex;
    public int secondIndex;
    public String[] firstOptions;
    public String[] secondOptions;
    public String code;
    public final ArrayList<DicaBookItem> items = new ArrayList<>();
    public DicaBookItem current;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dicabook_option);
        try {
            JSONArray designs = new JSONArray(getIntent().getStringExtra("DESIGNS"));
            for (int i = 0; i < designs.length(); i++) {
                items.add(item(designs.getJSONObject(i)));
            }
            // POS defaults to 0; an index past the end throws JSONException, which is turned into
            // IllegalStateException below.
            JSONObject design = designs.getJSONObject(getIntent().getIntExtra("POS", 0));
            // The option lists come from the design at POS only and are not reloaded when current
            // switches to another item.
            firstOptions = strings(design.getJSONArray("sizes"));
            secondOptions = strings(design.getJSONArray("kinds"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        current = items.get(getIntent().getIntExtra("POS", 0));
        // The starting code joins the first size and the first kind with '^' before encoding; e.g.
        // sizes [A5, A4] and kinds [matte] encode "A5^matte".
        code = CodeFormatter.encode(firstOptions[0] + "^" + secondOptions[0]);
        findViewById(R.id.option_type).setOnClickListener(v -> pick(TYPES, 0));
        findViewById(R.id.option_size).setOnClickListener(v -> pick(firstOptions, 1));
        findViewById(R.id.option_kind).setOnClickListener(v -> {
            OptionDialogResult kinds = new OptionDialogResult(this, secondOptions);
            // A kind picked is applied as the size picked again with it.
            kinds.setOnDismissListener(dialog -> {
                if (kinds.confirmed) {
                    // secondIndex is saved before the dialog's index is overwritten, because the
                    // same dialog is then handed to the size listener as if a size had been
                    // picked.
                    secondIndex = kinds.index;
                    kinds.index = selectedIndex;
                    new DicaBookOptionDismissListener(this, 1).onDismiss(kinds);
                }
            });
            kinds.show();
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // The POS sent back is current's place in items, which can differ from the POS
            // received once a size or kind has switched designs.
            setResult(RESULT_OK, new Intent().putExtra("POS", items.indexOf(current)).putExtra("CODE", code).putExtra("TYPE", typeIndex));
            finish();
        });
        refresh();
    }

    /**
     * key, group and codes are required (getString and getJSONArray throw when they are missing),
     * while code and price fall back to empty and 0.
     */
    private static DicaBookItem item(JSONObject design) throws JSONException {
        DicaBookItem item = new DicaBookItem();
        item.key = design.getString("key");
        item.group = design.getString("group");
        item.code = design.optString("code");
        item.price = design.optInt("price");
        for (String code : strings(design.getJSONArray("codes"))) {
            item.codes.add(code);
        }
        return item;
    }

    /**
     * Copies a JSON array into a string array of the same length, in order.
     */
    private static String[] strings(JSONArray list) throws JSONException {
        String[] strings = new String[list.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = list.getString(i);
        }
        return strings;
    }

    private void pick(String[] options, int mode) {
        OptionDialogResult picker = new OptionDialogResult(this, options);
        picker.setOnDismissListener(new DicaBookOptionDismissListener(this, mode));
        picker.show();
    }

    /**
     * Shows each picked option; the size label also shows current's group, e.g. "A5 · basic".
     */
    public void refresh() {
        ((TextView) findViewById(R.id.option_type)).setText(TYPES[typeIndex]);
        ((TextView) findViewById(R.id.option_size)).setText(firstOptions[selectedIndex] + " · " + current.group);
        ((TextView) findViewById(R.id.option_kind)).setText(secondOptions[secondIndex]);
    }
}
