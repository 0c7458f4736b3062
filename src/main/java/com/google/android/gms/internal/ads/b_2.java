package com.google.android.gms.internal.ads;

import java.text.DecimalFormat;

/**
 * Price text: the formatted value followed by suffix, as "12,500원".
 */
public final class b_2 {

    private b_2() {
    }

    public static String p(DecimalFormat format, int value, StringBuilder sb, String suffix) {
        return sb.append(format.format(value)).append(suffix).toString();
    }
}
