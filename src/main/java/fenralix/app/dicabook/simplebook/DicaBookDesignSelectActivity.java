package fenralix.app.dicabook.simplebook;

import android.os.Bundle;

import fenralix.app.BaseActivity;
import fenralix.app.R;

/**
 * The simplebook design picker for the product of its "Product" extra, with its page style.
 */
public class DicaBookDesignSelectActivity extends BaseActivity {
    public SimpleBookPageHolder pageHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        pageHolder = new SimpleBookPageHolder(findViewById(R.id.filter));
    }
}
