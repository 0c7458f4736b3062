package fenralix.app.photobtn;

import android.os.Bundle;

import app.upload.OptionDialogResult;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.newphotobook.OnDismissDispatcher;

/**
 * The options ("OPTIONS") of the photo button "ProductCode": tapping the option opens the option
 * list, and the price follows the option chosen.
 */
public class PhotoBtnOptionSelectActivity extends BaseActivity {

    public final DicaBookItem item = new DicaBookItem();
    public String[] options;
    public int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_select);
        item.code = getIntent().getStringExtra("ProductCode");
        options = getIntent().getStringArrayExtra("OPTIONS");
        findViewById(R.id.optionTextView).setOnClickListener(v -> {
            OptionDialogResult dialog = new OptionDialogResult(this, selectedIndex, options);
            dialog.setOnDismissListener(new OnDismissDispatcher(this, 29));
            dialog.show();
        });
    }
}
