package fenralix.app.photobook;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import app.upload.PageLoadEvent;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.newphotobook.OnDismissDispatcher;
import model.PageInfo;

/**
 * A text input screen. Its template button offers the templates of the "TEMPLATES" extra (with
 * their options comma-joined in "OPTIONS") and shows the one applied.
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
        String[] options = getIntent().hasExtra("OPTIONS") ? getIntent().getStringArrayExtra("OPTIONS") : new String[0];
        PageInfo[] templates = new PageInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            templates[i] = new PageInfo(names[i], options[i].isEmpty() ? new String[0] : options[i].split(","));
        }
        findViewById(R.id.btn_template).setOnClickListener(v -> {
            PageLoadEvent dialog = new PageLoadEvent(this, templates);
            dialog.setOnDismissListener(templateListener());
            dialog.show();
        });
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
