/*
 * Formats an integer price and appends a suffix to the caller's StringBuilder; whatever the
 * builder already held stays in front of the result.
 */
package format;

import java.text.DecimalFormat;

/**
 * The app's price formatter.
 */
public final class PriceFormatter {

    /** The number formatted by format, then suffix, e.g. "12,000원". */
    public static String format(DecimalFormat format, int number, StringBuilder sb, String suffix) {
        return sb.append(format.format(number)).append(suffix).toString();
    }
}
