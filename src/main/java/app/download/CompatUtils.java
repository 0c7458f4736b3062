/*
 * Static wrappers, one call each, over newer Android APIs. They cover job storage and battery
 * constraints, a notification channel, a non-exported broadcast registration, audio-focus ducking,
 * a month-day formatter and the configuration colour mode. Each one passes its arguments straight
 * through.
 */
package app.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioFocusRequest;

import java.time.format.DateTimeFormatter;

public abstract class CompatUtils {
    public static void requireStorageNotLow(JobInfo.Builder builder, boolean requireStorageNotLow) {
        builder.setRequiresStorageNotLow(requireStorageNotLow);
    }

    public static NotificationChannel createChannel() {
        // The channel is only built here; it takes effect only after the caller passes it to
        // NotificationManager.createNotificationChannel.
        NotificationChannel channel = new NotificationChannel("fenralix_chanel_id", "photobook_chanel", NotificationManager.IMPORTANCE_DEFAULT);
        return channel;
    }

    public static Intent registerNotExportedReceiver(Context context, IntentFilter filter) {
        // A null receiver registers nothing that lasts; the call only returns the current sticky
        // Intent that matches the filter, or null if there is none.
        return context.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static AudioFocusRequest.Builder disablePauseOnDuck(AudioFocusRequest.Builder builder) {
        return builder.setWillPauseWhenDucked(false);
    }

    public static DateTimeFormatter monthDayFormatter() {
        // Gives a two-digit month and day joined by a hyphen, so month 3, day 5 formats as 03-05.
        return DateTimeFormatter.ofPattern("MM-dd");
    }

    public static void setColorMode(Configuration config, int colorMode) {
        config.colorMode = colorMode;
    }

    public static void requireBatteryNotLow(JobInfo.Builder builder, boolean requireBatteryNotLow) {
        builder.setRequiresBatteryNotLow(requireBatteryNotLow);
    }
}
