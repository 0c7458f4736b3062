/*
 * Checks the photo book's page manager on its own, started with three page paths whose pages are
 * listed as "1", "2" and "3". The drag and the swipe go straight to the activity's touchCallback,
 * with view holders fetched by adapter position. So the activity is set up and made visible first,
 * on a tall h1000dp screen.
 */
package fenralix.app.newphotobook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fenralix.app.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PageManageTest {

    @Test
    public void draggingAPageMovesItAndSwipingDeletesIt() {
        Intent intent = new Intent().putStringArrayListExtra("PAGE_PATHS", new ArrayList<>(List.of("/p1.jpg", "/p2.jpg", "/p3.jpg")));
        PhotoBookPageManageActivity manage = Robolectric.buildActivity(PhotoBookPageManageActivity.class, intent).setup().visible().get();
        RecyclerView list = manage.list;
        View deleted = manage.findViewById(R.id.page_deleted);
        assertEquals(View.GONE, deleted.getVisibility());

        // Moving position 0 onto 2 shifts the rest up: 1, 2, 3 becomes 2, 3, 1.
        manage.touchCallback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        assertEquals(List.of("2", "3", "1"), manage.pageList);

        // Position 1 now holds page "3", so swiping it leaves 2, 1 and brings up the deleted
        // notice.
        manage.touchCallback.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        assertEquals(List.of("2", "1"), manage.pageList);
        assertEquals(View.VISIBLE, deleted.getVisibility());
    }
}
