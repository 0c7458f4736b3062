package fenralix.app;

import android.widget.TextView;

/**
 * Text helpers of the screens.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /** Shows value followed by suffix, built in sb. */
    public static void setTextWithSuffix(StringBuilder sb, Object value, String suffix, TextView view) {
        view.setText(sb.append(value).append(suffix).toString());
    }
}
