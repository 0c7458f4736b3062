/*
 * Shows the photo button's option and price. loadProduct fills the option names and the design,
 * and its callback sets the item code, looks up the price for selectedIndex and writes both
 * labels. Tapping the option opens a list starting at selectedIndex, whose dismiss goes to a
 * dispatcher holding this screen. The picked photos come to onPhotos, which opens the editor.
 */
package fenralix.app.photobtn;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.upload.OptionDialogResult;
import fenralix.app.R;
import fenralix.app.dicabook.DicaBookItem;
import fenralix.app.newphotobook.OnDismissDispatcher;
import fenralix.app.photocard.GoodsOptionActivity;
import pricing.PriceTable;

/**
 * The option of the photo button ("ProductCode", else the first of the server's list): tapping the
 * option opens the option list, and the price follows the option chosen. Next picks the photo and
 * opens the editor.
 */
public class PhotoBtnOptionSelectActivity extends GoodsOptionActivity {

    public final DicaBookItem item = new DicaBookItem();
    /**
     * Empty until the product loads, so a tap before then opens an empty list.
     */
    public String[] options = {};
    /**
     * Starts at 0, the first option; it indexes both options and the price table.
     */
    public int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobtn_option);
        findViewById(R.id.optionTextView).setOnClickListener(v -> {
            OptionDialogResult dialog = new OptionDialogResult(this, selectedIndex, options);
            dialog.setOnDismissListener(new OnDismissDispatcher(this, 29));
            dialog.show();
        });
        onNext(24);
        loadProduct("photobtn_s1", getIntent().getStringExtra("ProductCode"), names -> {
            options = names;
            item.code = design.optString("code");
            item.price = PriceTable.getPrice(this, item.code, selectedIndex);
            ((TextView) findViewById(R.id.optionTextView)).setText(options[selectedIndex]);
            ((TextView) findViewById(R.id.priceTextView)).setText(new DecimalFormat("#,##0").format(item.price) + "원");
        });
    }

    @Override
    protected void onPhotos(ArrayList<String> photos) {
        // The photos go as a String array, not a list.
        startActivity(new Intent(this, PhotoBtnEditActivity.class).putExtra("DESIGN_INFO", design.toString()).putExtra("OPTION", selectedIndex)
                .putExtra("PHOTOS", photos.toArray(new String[0])));
    }
}
