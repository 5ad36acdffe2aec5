/*
 * The last index of a character at or before from, or -1.
 */
package app.support;

public final class LoaderUtils {
    private LoaderUtils() {}

    public static int lastIndexOfChar(String text, char ch, int from) {
        return text.lastIndexOf(ch, from);
    }
}
