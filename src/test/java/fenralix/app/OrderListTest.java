package fenralix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.client.HttpClientImpl;
import standin.StandInServer;

/** The order list and an order's detail with the stand-in order server. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        System.setProperty(HttpClientImpl.SERVER_SETTING, server.base());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        System.clearProperty(HttpClientImpl.SERVER_SETTING);
        server.stop();
    }

    private static void press(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterReloadsTheOrdersAndTheNoticeCanBeTurnedOff() {
        QuestionListActivity orders = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout list = (LinearLayout) orders.listLayout;
        assertEquals(5, list.getChildCount());
        Dialog notice = ShadowDialog.getLatestDialog();
        press(notice.findViewById(R.id.btn_confirm));
        assertFalse(orders.getSharedPreferences("fenralix_photo", 0).getBoolean("pref_info_order_prepare", true));

        TextView filter = orders.findViewById(R.id.order_filter);
        press(filter);
        download.DismissDispatcherTest.press("모두 보기");
        assertEquals("모두 보기", filter.getText().toString());
        assertEquals(2, orders.filterOption);
        assertEquals(10, list.getChildCount());
        assertEquals(View.VISIBLE, orders.moreView.getVisibility());
        press(orders.moreView);
        assertEquals(12, list.getChildCount());
        assertEquals(View.GONE, orders.moreView.getVisibility());
        assertEquals(View.GONE, orders.moreLoadingView.getVisibility());

        press(list.getChildAt(0));
        Intent detail = shadowOf(orders).getNextStartedActivity();
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        assertEquals("제작중", ((TextView) order.findViewById(R.id.order_status)).getText().toString());
        press(order.findViewById(R.id.btn_cancel));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertEquals("주문취소", ((TextView) order.findViewById(R.id.order_status)).getText().toString());
        assertEquals("/api/order.class.asp?mode=app_order_cancel&user_id=&order_no=20241215000", server.requests.get(server.requests.size() - 1));
    }
}
