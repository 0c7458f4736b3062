/*
 * Static helpers that drive one screen and its latest dialog under Robolectric. Each action clicks
 * a view and then idles the main looper, so posted work has run before the test checks anything.
 * Dialog actions always reach the dialog shown most recently, so a test must finish with one
 * dialog before another opens.
 */
package fenralix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the dismiss-case tests of the kidsgom, newphotobook and photocard listeners do on a screen. */
public final class DismissScreens {

    public static final int YES = R.id.btn_confirm;

    private DismissScreens() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass aims the caller's intent at screen, so callers need to pass only extras. The
        // intent object itself is changed and then handed to the builder.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        idle();
        return activity;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void press(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    public static void pick(int position) {
        ((ListView) dialog().findViewById(android.R.id.list)).performItemClick(null, position, 0);
        idle();
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
