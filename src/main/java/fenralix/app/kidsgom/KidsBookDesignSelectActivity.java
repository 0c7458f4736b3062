/*
 * Lists kidsbook_s1 designs and opens KidsBookMakeProductActivity for the tapped one, with the
 * design JSON as "DESIGN" and its product number as the int "Product".
 */
package fenralix.app.kidsgom;

import android.content.Intent;

import org.json.JSONObject;

import fenralix.app.DesignListActivity;

/**
 * The kids book designs ("Product" the design a leaving editor came from): a design is made into
 * its book.
 */
public class KidsBookDesignSelectActivity extends DesignListActivity {

    @Override
    protected String product() {
        return "kidsbook_s1";
    }

    @Override
    protected void open(JSONObject design) {
        // optInt gives 0 when the design has no product field.
        startActivity(new Intent(this, KidsBookMakeProductActivity.class).putExtra("DESIGN", design.toString())
                .putExtra("Product", design.optInt("product")));
    }
}
