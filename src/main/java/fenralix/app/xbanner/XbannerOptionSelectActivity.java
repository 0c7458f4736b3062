package fenralix.app.xbanner;

import android.os.Bundle;

import dialog.OptionSelectDialog;
import fenralix.app.BaseActivity;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.photocard.DismissListener;

/**
 * The size ("SIZES") of the x-banner "ProductCode": tapping the size opens the size list, and the
 * price follows the size chosen.
 */
public class XbannerOptionSelectActivity extends BaseActivity {

    public final DicaBookItem product = new DicaBookItem();
    public String[] sizeNames;
    public int sizeIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xbanner_option);
        product.code = getIntent().getStringExtra("ProductCode");
        sizeNames = getIntent().getStringArrayExtra("SIZES");
        findViewById(R.id.text_size_name).setOnClickListener(v -> {
            OptionSelectDialog dialog = new OptionSelectDialog(this, sizeIndex, sizeNames);
            dialog.setOnDismissListener(new DismissListener(this, 25));
            dialog.show();
        });
    }
}
