/*
 * Lists the calendar sizes under the product key calendar_s1, filtered by the incoming calendar
 * type. A tapped size opens the theme screen with its themes, its type and the whole design as
 * JSON text.
 */
package fenralix.app.calendar;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import fenralix.app.DesignListActivity;

/**
 * The calendar size picker, for the calendar type of its "cal_type" extra (every type without
 * it): a tap offers the themes of that size.
 */
public class CalendarSelectLargeActivity extends DesignListActivity {

    @Override
    protected String product() {
        return "calendar_s1";
    }

    @Override
    protected boolean shows(JSONObject design) {
        int type = getIntent().getIntExtra("cal_type", 0);
        // Type 0, which is also what a missing extra gives, shows every design.
        return type == 0 || design.optInt("cal_type") == type;
    }

    @Override
    protected void open(JSONObject design) {
        JSONArray list = design.optJSONArray("themes");
        // A design without themes gives an empty array rather than null.
        String[] themes = new String[list == null ? 0 : list.length()];
        for (int i = 0; i < themes.length; i++) {
            themes[i] = list.optString(i);
        }
        startActivity(new Intent(this, CalendarThemeMainActivity.class).putExtra("themes", themes)
                .putExtra("cal_type", design.optInt("cal_type")).putExtra("DESIGN", design.toString()));
    }
}
