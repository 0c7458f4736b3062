package com.google.android.gms.internal.ads;

import java.text.DecimalFormat;

/**
 * The app's price formatter (kept under this package name, as the code names it).
 */
public final class b_2 {

    /** The number formatted by format, then suffix, e.g. "12,000원". */
    public static String p(DecimalFormat format, int number, StringBuilder sb, String suffix) {
        return sb.append(format.format(number)).append(suffix).toString();
    }
}
