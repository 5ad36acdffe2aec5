/*
 * Returns the first end characters of text; an end past its length throws.
 */
package app.support;

public final class SliceHelper {
    private SliceHelper() {}

    public static String substringTo(String text, int end) {
        return text.substring(0, end);
    }
}
