// Stand-in for the maker's string formatting helper (com.facebook.common.stringformat).
package com.facebook.common.stringformat;

import java.util.Locale;

public final class StringFormatUtil {
    private StringFormatUtil() {}

    /** String.format with a fixed locale, so numbers do not follow the device's locale. */
    public static String formatStrLocaleSafe(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
