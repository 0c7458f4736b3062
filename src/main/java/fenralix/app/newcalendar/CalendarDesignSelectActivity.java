/*
 * Lists calendar designs, filtered by the Product extra, and opens the chosen one through
 * DesignSteps with the update screen and the make screen that fits the design.
 */
package fenralix.app.newcalendar;

import org.json.JSONObject;

import fenralix.app.DesignListActivity;

/**
 * The calendar designs (of the calendar product of the "Product" extra, all when there is none);
 * a tap makes the calendar of the design, downloading it first when it is new.
 */
public class CalendarDesignSelectActivity extends DesignListActivity {

    @Override
    protected String product() {
        return "newcalendar_s1";
    }

    @Override
    protected boolean shows(JSONObject design) {
        // 0 is both the default when the extra is missing and the show-all value, so a Product of
        // 0 also shows every design.
        int product = getIntent().getIntExtra("Product", 0);
        return product == 0 || design.optInt("product_code") == product;
    }

    @Override
    protected void open(JSONObject design) {
        // The make screen is chosen from the design's landscape flag before DesignSteps.open runs.
        DesignSteps.open(this, product(), design, CalendarDesignUpdateActivity.class, CalendarDesignUpdateActivity.make(design));
    }
}
