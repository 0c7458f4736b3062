package pricing;

import android.content.Context;

/**
 * Prices of the products' options: the integer array "price_" + code (lower case) in resources.
 */
public final class PriceTable {

    private PriceTable() {
    }

    public static int getPrice(Context context, String code, int optionIndex) {
        int id = context.getResources().getIdentifier("price_" + code.toLowerCase(), "array", context.getPackageName());
        return context.getResources().getIntArray(id)[optionIndex];
    }
}
