package app.ui.holder;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fenralix.app.R;

@RunWith(RobolectricTestRunner.class)
public class ItemViewHolderTest {

    @Test
    public void bindsEachViewOfTheListRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(activity).inflate(R.layout.row_item, null);
        ItemViewHolder holder = new ItemViewHolder(row);
        assertSame(row.findViewById(R.id.txv_title), holder.titleText);
        assertSame(row.findViewById(R.id.txv_subtitle), holder.subtitleText);
        assertSame(row.findViewById(R.id.txv_date), holder.dateText);
        assertSame(row.findViewById(R.id.txv_time), holder.timeText);
        assertSame(row.findViewById(R.id.grl_menu_ic), holder.menuIconGrid);
        assertSame(row.findViewById(R.id.img_starred), holder.starredImage);
        assertSame(row.findViewById(R.id.lyt_item_content), holder.itemContentLayout);
        assertSame(row.findViewById(R.id.lyt_footer), holder.footerLayout);
    }
}
