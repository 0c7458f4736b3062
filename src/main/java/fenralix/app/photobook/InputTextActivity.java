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
 * the option counts of "OPTIONS") and shows the one applied.
 */
public class InputTextActivity extends BaseActivity {

    public PageInfo pageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        String[] names = getIntent().hasExtra("TEMPLATES") ? getIntent().getStringArrayExtra("TEMPLATES") : new String[0];
        int[] options = getIntent().hasExtra("OPTIONS") ? getIntent().getIntArrayExtra("OPTIONS") : new int[0];
        PageInfo[] templates = new PageInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            templates[i] = new PageInfo(names[i], options[i]);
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
