/*
 * Opens the notice screen from the home page's menu and follows its paged loading. The first
 * request fills ten rows, and each scroll to the end of the scroll view asks for the next page,
 * until the last page; after that no further request goes out. The server rule supplies the pages
 * and records each request path.
 */
package fenralix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Journey journey;
    private NoticeActivity notice;

    /** The home page's menu opens the notices. */
    @Before
    public void open() throws Exception {
        journey = new Journey(standIn.server);
        new MainHomeActivity.Bridge(journey.start(0)).openScreen("notice", null);
        notice = journey.next(NoticeActivity.class);
    }

    /** Runs the app until the notice list holds rows rows. */
    private LinearLayout waitForRows(int rows) {
        // Waits for at least rows children and then asserts exactly rows, so a page that adds too
        // many rows fails here.
        journey.until(rows + " notices", () -> notice.contentLayout.getChildCount() >= rows);
        assertEquals(rows, notice.contentLayout.getChildCount());
        return notice.contentLayout;
    }

    private void scrollToEnd() {
        ScrollView scroll = notice.findViewById(R.id.notice_activity_sv_content);
        // Scrolling to the content height puts the view at its end; settle then runs whatever load
        // the scroll triggered.
        scroll.scrollTo(0, notice.contentLayout.getHeight());
        journey.settle();
    }

    @Test
    public void opensWithTheFirstPageOfNotices() {
        LinearLayout list = waitForRows(10);
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("[공지] 설 연휴 휴무 안내 25"));
        assertEquals("/api/board.class.asp?mode=app_notice_list&page=1", standIn.server.requests.get(0));
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilTheLast() {
        waitForRows(10);
        scrollToEnd();
        waitForRows(20);
        scrollToEnd();
        waitForRows(25);
        scrollToEnd();
        // The short sleep and settle give any extra load time to start before the count is
        // checked: 3 requests for rows 10, 20 and 25.
        SystemClock.sleep(200);
        journey.settle();
        assertEquals("no load after the last page", 3, standIn.server.requests.size());
    }

    @Test
    public void backClosesTheScreen() {
        journey.tap(R.id.notice_activity_btn_back);
        assertEquals(MainHomeActivity.class, journey.top().getClass());
    }
}
