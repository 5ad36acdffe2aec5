/*
 * Small text helpers: they parse a number, close a parenthesised value, build an error and log a
 * warning.
 */
package app.support;

/** Parsing of text values. */
public final class StringFormats {
    private StringFormats() {}

    public static Double parseDoubleValue(String text) {
        // Double.valueOf throws NumberFormatException for text that is not a number and
        // NullPointerException for null.
        return Double.valueOf(text);
    }

    /** For example ("connect(", 7) gives "connect(7)". */
    public static String concat(String prefix, int value) {
        return prefix + value + ")";
    }

    /**
     * The exception is returned rather than thrown; the caller decides whether to throw it.
     */
    public static IllegalStateException unexpectedResponse(String prefix, String value) {
        return new IllegalStateException(prefix + value);
    }

    /**
     * Joins prefix and value into one warning logged under tag, and returns nothing.
     */
    public static void formatMessage(String prefix, String value, String tag) {
        android.util.Log.w(tag, prefix + value);
    }
}
