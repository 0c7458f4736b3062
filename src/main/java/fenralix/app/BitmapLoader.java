package fenralix.app;

import android.widget.TextView;

/**
 * Text helpers: a value and its suffix into a TextView.
 */
public final class BitmapLoader {

    public static void setTextWithSuffix(StringBuilder sb, String value, String suffix, TextView view) {
        view.setText(sb.append(value).append(suffix).toString());
    }

    public static void setNumberTextWithSuffix(StringBuilder sb, int value, String suffix, TextView view) {
        view.setText(sb.append(value).append(suffix).toString());
    }
}
