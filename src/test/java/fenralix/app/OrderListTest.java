/*
 * Walks one journey through the order list. It waits for the first five orders, dismisses the
 * notice dialog and checks that its preference is saved as off, then switches the filter to show
 * all and loads more rows until the more view hides. Finally it cancels the first order on its
 * detail screen and reopens the list to find that order marked cancelled.
 */
package fenralix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The order list and an order's detail with the stand-in order server. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void filterReloadsTheOrdersAndTheNoticeCanBeTurnedOff() throws Exception {
        Journey journey = new Journey(standIn.server);
        MainHomeActivity.Bridge home = new MainHomeActivity.Bridge(journey.start(0));
        home.openScreen("question_list", null);
        QuestionListActivity orders = journey.next(QuestionListActivity.class);
        // The notice dialog appears with the list; confirming it must store false under
        // pref_info_order_prepare in the fenralix_photo preferences.
        journey.until("the last 5 orders", () -> orders.listLayout.getChildCount() == 5);
        journey.press(R.id.btn_confirm);
        assertFalse(orders.getSharedPreferences("fenralix_photo", 0).getBoolean("pref_info_order_prepare", true));

        journey.tap(R.id.order_filter);
        // The filter opens a choice dialog whose option is picked by its text; the test expects
        // that option to set filterOption to 2.
        download.DismissDispatcherTest.press("모두 보기");
        assertEquals("모두 보기", ((TextView) orders.findViewById(R.id.order_filter)).getText().toString());
        assertEquals(2, orders.filterOption);
        journey.until("10 orders", () -> orders.listLayout.getChildCount() == 10);
        assertEquals(View.VISIBLE, orders.moreView.getVisibility());
        // With all orders shown, the first load gives 10 rows and the more view. Pressing it adds
        // the remaining 2, after which the more view and its loading view are both gone.
        orders.moreView.performClick();
        journey.until("12 orders", () -> orders.listLayout.getChildCount() == 12);
        assertEquals(View.GONE, orders.moreView.getVisibility());
        assertEquals(View.GONE, orders.moreLoadingView.getVisibility());

        orders.listLayout.getChildAt(0).performClick();
        OrderDetailActivity order = journey.next(OrderDetailActivity.class);
        assertEquals("제작중", ((TextView) order.findViewById(R.id.order_status)).getText().toString());
        journey.tap(R.id.btn_cancel);
        journey.press(R.id.btn_confirm);
        journey.until("the order cancelled", () -> ((TextView) order.findViewById(R.id.order_status)).getText().toString().equals("주문취소"));
        assertEquals("/api/order.class.asp?mode=app_order_cancel&user_id=&order_no=20241215000",
                standIn.server.requests.get(standIn.server.requests.size() - 1));

        // The order list opened again shows the order cancelled.
        home.openScreen("question_list", null);
        QuestionListActivity again = journey.next(QuestionListActivity.class);
        journey.until("the orders again", () -> again.listLayout.getChildCount() == 5);
        assertTrue(((TextView) again.listLayout.getChildAt(0)).getText().toString().endsWith("주문취소"));
    }
}
