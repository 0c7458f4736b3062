/*
 * Loads the xbanner_s1 product through the inherited loadProduct, passing the ProductCode extra,
 * and fills the size and price labels when the size names arrive. The size label opens an
 * OptionSelectDialog whose closing goes to DismissListener type 25. onPhotos, reached after the
 * photo pick, starts the editor with the design, the size index and the photo paths.
 */
package fenralix.app.xbanner;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import dialog.OptionSelectDialog;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.photocard.DismissListener;
import fenralix.app.photocard.GoodsOptionActivity;
import pricing.PriceTable;

/**
 * The size of the x-banner ("ProductCode", else the first of the server's list): tapping the size
 * opens the size list, and the price follows the size chosen. Next picks the photos and opens the
 * editor.
 */
public class XbannerOptionSelectActivity extends GoodsOptionActivity {

    public final DicaBookItem product = new DicaBookItem();
    /**
     * Empty until loadProduct answers, so a tap before then opens the size list with nothing in
     * it.
     */
    public String[] sizeNames = {};
    /**
     * Starts at 0, the first size; the price and the label both read it.
     */
    public int sizeIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xbanner_option);
        findViewById(R.id.text_size_name).setOnClickListener(v -> {
            OptionSelectDialog dialog = new OptionSelectDialog(this, sizeIndex, sizeNames);
            dialog.setOnDismissListener(new DismissListener(this, 25));
            dialog.show();
        });
        onNext(24);
        loadProduct("xbanner_s1", getIntent().getStringExtra("ProductCode"), names -> {
            sizeNames = names;
            product.code = design.optString("code");
            // The price is looked up by design code and size index, then formatted with grouping:
            // 12000 becomes 12,000, followed by the currency suffix.
            product.price = PriceTable.getPrice(this, product.code, sizeIndex);
            ((TextView) findViewById(R.id.text_size_name)).setText(sizeNames[sizeIndex]);
            ((TextView) findViewById(R.id.text_price)).setText(new DecimalFormat("#,##0").format(product.price) + "원");
        });
    }

    @Override
    protected void onPhotos(ArrayList<String> photos) {
        // The photos go as a String array extra, next to the size index under OPTION.
        startActivity(new Intent(this, XbannerEditActivity.class).putExtra("DESIGN_INFO", design.toString()).putExtra("OPTION", sizeIndex)
                .putExtra("PHOTOS", photos.toArray(new String[0])));
    }
}
