/*
 * Appends to the caller's builder, so any content it already held comes before the result.
 */
package app.support;

public final class ConcatHelper {
    private ConcatHelper() {}

    /** The prefix then the text, e.g. ("/", "sdcard") gives "/sdcard". */
    public static String joinWith(String prefix, String text, StringBuilder builder) {
        return builder.append(prefix).append(text).toString();
    }
}
