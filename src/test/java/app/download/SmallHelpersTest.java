package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Looper;

import java.time.Duration;
import java.time.LocalDate;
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
    public void theCompatWrappersSetWhatTheyName() {
        Context context = RuntimeEnvironment.getApplication();
        JobInfo.Builder job = new JobInfo.Builder(1, new ComponentName(context, "Job"));
        CompatUtils.requireStorageNotLow(job, true);
        CompatUtils.requireBatteryNotLow(job, true);
        JobInfo info = job.setMinimumLatency(1).build();
        assertTrue(info.isRequireStorageNotLow());
        assertTrue(info.isRequireBatteryNotLow());

        NotificationChannel channel = CompatUtils.createChannel();
        assertEquals("fenralix_chanel_id", channel.getId());
        assertEquals("photobook_chanel", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());

        context.sendStickyBroadcast(new Intent("fenralix.STICKY"));
        assertEquals("fenralix.STICKY", CompatUtils.registerNotExportedReceiver(context, new IntentFilter("fenralix.STICKY")).getAction());

        AudioFocusRequest.Builder focus = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setWillPauseWhenDucked(true);
        assertFalse(CompatUtils.disablePauseOnDuck(focus).build().willPauseWhenDucked());
        assertEquals("03-07", CompatUtils.monthDayFormatter().format(LocalDate.of(2024, 3, 7)));
        Configuration config = new Configuration();
        CompatUtils.setColorMode(config, Configuration.COLOR_MODE_HDR_YES);
        assertEquals(Configuration.COLOR_MODE_HDR_YES, config.colorMode);
    }

    @Test
    public void onlyTheLastOfABurstRuns300MillisecondsAfterIt() {
        List<String> ran = new ArrayList<>();
        DelayedRunner runner = new DelayedRunner();
        runner.schedule(() -> ran.add("a"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        runner.schedule(() -> ran.add("b"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(List.of(), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("b"), ran);

        runner.schedule(() -> ran.add("c"));
        runner.cancel();
        assertNull(runner.pending);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("b"), ran);
    }

    @Test
    public void oneShotLiveDataMarksAndSetsItsValue() {
        OneShotLiveData live = new OneShotLiveData();
        assertFalse(live.valueSet.get());
        live.i("x");
        assertTrue(live.valueSet.get());
        assertSame("x", live.getValue());
    }
}
