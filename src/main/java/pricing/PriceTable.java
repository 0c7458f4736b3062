/*
 * Looks up a product's price by scanning every JSON list under files/designs for the first design
 * whose code matches, ignoring case. A matching design answers from its prices array at the option
 * index, or otherwise from its single price; if nothing matches anywhere, the result is 0.
 */
package pricing;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import app.download.BitmapUtil;

/**
 * Prices of the products' options, as they come with the products: the "prices" of the product
 * with the code in the design lists the app downloaded (files/designs/), one an option; a product
 * without them costs its "price" in every option.
 */
public final class PriceTable {

    private PriceTable() {
    }

    public static int getPrice(Context context, String code, int optionIndex) {
        File[] lists = new File(context.getFilesDir(), "designs").listFiles();
        // listFiles gives null when the folder is missing, which is read as having no lists, and
        // the order of the files it lists is not defined.
        for (File list : lists == null ? new File[0] : lists) {
            try {
                JSONArray designs = new JSONObject(BitmapUtil.readText(list)).getJSONArray("designs");
                for (int i = 0; i < designs.length(); i++) {
                    JSONObject design = designs.getJSONObject(i);
                    if (design.optString("code").equalsIgnoreCase(code)) {
                        JSONArray prices = design.optJSONArray("prices");
                        // For example, prices [1000, 1500] with option 1 give 1500; an index past
                        // the end throws JSONException, so the search moves on to the next list,
                        // and a missing price gives 0.
                        return prices == null ? design.optInt("price") : prices.getInt(optionIndex);
                    }
                }
            } catch (IOException | JSONException e) {
                // A list that did not download whole holds no price.
            }
        }
        return 0;
    }
}
