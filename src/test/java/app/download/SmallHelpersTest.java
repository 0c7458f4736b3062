/*
 * Checks two small helpers under Robolectric: where BadgeDrawer places its icon on a bitmap, and
 * how DelayedRunner debounces work scheduled on the main looper.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {

    @Test
    public void theBadgeIsDrawnNearTheBottomLeftOfCentre() {
        Bitmap bitmap = Bitmap.createBitmap(250, 400, Bitmap.Config.ARGB_8888);
        new BadgeDrawer(RuntimeEnvironment.getApplication()).drawBadge(bitmap);
        // Robolectric's canvas records what is drawn: the whole icon, 9 pixels at (92, 381).
        assertEquals("Bitmap (250 x 400)\nBitmap for resource:fenralix.app:drawable/badge_icon at (92,381) with height=9 and width=9 taken from Rect(0, 0 - 16, 16)",
                shadowOf(bitmap).getDescription());
    }

    @Test
    public void onlyTheLastOfABurstRuns300MillisecondsAfterIt() {
        List<String> ran = new ArrayList<>();
        DelayedRunner runner = new DelayedRunner();
        // Each schedule replaces the pending work and restarts the 300 ms wait. "a" is dropped
        // when "b" arrives at 200 ms, and "b" runs only once its full 300 ms have passed, not at
        // 299.
        runner.schedule(() -> ran.add("a"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        runner.schedule(() -> ran.add("b"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(List.of(), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("b"), ran);

        // cancel drops the pending work and clears pending, so nothing runs even a second later.
        runner.schedule(() -> ran.add("c"));
        runner.cancel();
        assertNull(runner.pending);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("b"), ran);
    }
}
