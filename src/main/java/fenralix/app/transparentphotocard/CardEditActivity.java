package fenralix.app.transparentphotocard;

import android.os.Bundle;

import java.util.ArrayList;

import app.upload.MoveToCartDialog;
import fenralix.app.BaseActivity;
import fenralix.app.ProductInfo;
import fenralix.app.R;
import fenralix.app.photocard.DismissListener;
import holder.ActivityHolder;

/**
 * Edits the pages of the transparent photo card in card; the save ends with the cart question.
 */
public class CardEditActivity extends BaseActivity {

    public static ProductInfo card;
    public static final ArrayList<String> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            MoveToCartDialog dialog = new MoveToCartDialog(this);
            dialog.setOnDismissListener(new DismissListener(new ActivityHolder(this), 20));
            dialog.show();
        });
    }
}
