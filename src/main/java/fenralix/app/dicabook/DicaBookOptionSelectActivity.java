package fenralix.app.dicabook;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import app.upload.OptionDialogResult;
import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * The options of a dicabook: its type, and its size, which may switch to the item of the same
 * line that is made in that size. Each is picked from its label.
 */
public class DicaBookOptionSelectActivity extends BaseActivity {
    static final String[] TYPES = {"소프트커버", "하드커버"};

    public int typeIndex;
    public int selectedIndex;
    public int secondIndex;
    public String[] firstOptions = {"6x6", "8x8", "10x10"};
    public String[] secondOptions = {"L", "H"};
    public String code;
    public final ArrayList<DicaBookItem> items = new ArrayList<>();
    public DicaBookItem current;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_select);
        findViewById(R.id.option_type).setOnClickListener(v -> pick(TYPES, 0));
        findViewById(R.id.option_size).setOnClickListener(v -> pick(firstOptions, 1));
    }

    private void pick(String[] options, int mode) {
        OptionDialogResult picker = new OptionDialogResult(this, options);
        picker.setOnDismissListener(new DicaBookOptionDismissListener(this, mode));
        picker.show();
    }

    public void refresh() {
        ((TextView) findViewById(R.id.option_type)).setText(TYPES[typeIndex]);
        ((TextView) findViewById(R.id.option_size)).setText(firstOptions[selectedIndex] + (current == null ? "" : " · " + current.group));
    }
}
