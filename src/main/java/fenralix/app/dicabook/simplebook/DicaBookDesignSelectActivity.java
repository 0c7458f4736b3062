/*
 * onCreate pulls the base design list out of its parent and puts it into an inflated
 * activity_photo_edit layout, so the list sits with that layout's R.id.filter label. It then binds
 * a SimpleBookPageHolder to the label. slots answers with the photo count of whatever style the
 * holder has when it is asked.
 */
package fenralix.app.dicabook.simplebook;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONObject;

import fenralix.app.R;

/**
 * The simplebook design picker for the product of its "Product" extra, with its page style
 * above the designs: the style sets how many photos a page holds.
 */
public class DicaBookDesignSelectActivity extends fenralix.app.dicabook.DicaBookDesignSelectActivity {
    static final int[] SLOTS = {1, 2, 4};

    public SimpleBookPageHolder pageHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = findViewById(R.id.design_list);
        ((ViewGroup) list.getParent()).removeView(list);
        ViewGroup screen = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_photo_edit, null);
        screen.addView(list);
        setContentView(screen);
        // The label lookup has to come after setContentView, or the new layout's filter would not
        // be found.
        pageHolder = new SimpleBookPageHolder(findViewById(R.id.filter));
    }

    @Override
    protected String product() {
        return "simplebook_s1";
    }

    @Override
    protected void open(JSONObject design) {
        pick(design);
    }

    @Override
    protected int slots(JSONObject design) {
        // SLOTS lines up with the holder's STYLES; e.g. style index 2 gives 4 frames a page.
        return SLOTS[pageHolder.selectedIndex];
    }

    @Override
    protected Class<?> selectScreen() {
        return DicaBookSelectImageActivity.class;
    }

    @Override
    protected Class<?> makeScreen() {
        return DicaBookMakeProductActivity.class;
    }
}
