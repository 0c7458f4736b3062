package fenralix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.client.HttpClientImpl;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private StandInServer server;
    private NoticeActivity notice;

    @Before
    public void open() throws Exception {
        server = StandInServer.start();
        System.setProperty(HttpClientImpl.SERVER_SETTING, server.base());
        notice = Robolectric.buildActivity(NoticeActivity.class).setup().visible().get();
    }

    @After
    public void close() {
        System.clearProperty(HttpClientImpl.SERVER_SETTING);
        server.stop();
    }

    /** Runs the main looper until the notice list holds rows rows. */
    private LinearLayout waitForRows(int rows) {
        LinearLayout list = notice.contentLayout;
        long end = System.currentTimeMillis() + 10000;
        while (list.getChildCount() < rows && System.currentTimeMillis() < end) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getChildCount());
        return list;
    }

    private void scrollToEnd() {
        ScrollView scroll = notice.findViewById(R.id.notice_activity_sv_content);
        scroll.scrollTo(0, notice.contentLayout.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithTheFirstPageOfNotices() {
        LinearLayout list = waitForRows(10);
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("[공지] 설 연휴 휴무 안내 25"));
        assertEquals("/api/board.class.asp?mode=app_notice_list&page=1", server.requests.get(0));
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilTheLast() {
        waitForRows(10);
        scrollToEnd();
        waitForRows(20);
        scrollToEnd();
        waitForRows(25);
        scrollToEnd();
        SystemClock.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no load after the last page", 3, server.requests.size());
    }

    @Test
    public void backClosesTheScreen() {
        notice.findViewById(R.id.notice_activity_btn_back).performClick();
        assertTrue(notice.isFinishing());
    }
}
