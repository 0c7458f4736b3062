/*
 * Shows a product summary filled from public fields that the caller sets before the dialog is
 * first shown: the user name with a suffix, product type, cover image, book title, description,
 * page count, list price struck through, and discount price. The cover is shown by the given
 * ImageLoader with the given options, after its address passes through HttpClientImpl.route. The
 * OK button is wired to a ClickDispatcher with code 16.
 */
package app.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

import app.client.HttpClientImpl;
import app.common.ClickDispatcher;

import fenralix.app.BitmapLoader;
import fenralix.app.R;
import format.PriceFormatter;

public final class ProductInfoDialog extends Dialog {

    public ProductInfoDialog (final Context context) {
        super(context);
    }

    public String name;
    public String imageUrl;
    public DisplayImageOptions displayOptions;
    public ImageLoader imageLoader;
    public String title;
    public int pageCount;
    public String description;
    public int price;
    public int discountPrice;
    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_product_info);
        // The pattern groups thousands with no decimals, so a price of 12000 becomes 12,000 before
        // it goes to PriceFormatter with the unit text.
        final DecimalFormat formatter = new DecimalFormat("#,##0");
        // A name longer than 8 characters is cut to its first 7 plus a shortened suffix, and the
        // field itself is overwritten. A name of exactly 8 takes the else branch and is shown
        // whole.
        if (name.length() > 8) {
            name = name.substring(0, 7) + "..님";
            ((TextView) findViewById(R.id.user_name)).setText(name);
        } else {
            final TextView nameView = findViewById(R.id.user_name);
            BitmapLoader.setTextWithSuffix(new StringBuilder(), name, "님", nameView);
        }
        // Only type 4 replaces the layout's product type text; other types keep what the layout
        // supplies.
        if (type == 4)
            ((TextView) findViewById(R.id.product_type)).setText("인스타그램북");
        final ImageView imageView = findViewById(2131364349);
        imageLoader.displayImage(HttpClientImpl.route(imageUrl), imageView, displayOptions);
        ((TextView) findViewById(R.id.book_name)).setText(title);
        ((TextView) findViewById(R.id.product_description)).setText(description);
        final TextView pagesView = findViewById(R.id.product_pages);
        BitmapLoader.setNumberTextWithSuffix(new StringBuilder(), pageCount, " page", pagesView);
        ((TextView) findViewById(R.id.product_price)).setText(PriceFormatter.format(formatter, price, new StringBuilder(), "원"));
        ((TextView) findViewById(R.id.product_price)).setPaintFlags(((TextView) findViewById(R.id.product_price)).getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) findViewById(R.id.discount_price)).setText(PriceFormatter.format(formatter, discountPrice, new StringBuilder(), "원"));
        findViewById(R.id.btn_ok).setOnClickListener(new ClickDispatcher(this, 16));
    }
}
