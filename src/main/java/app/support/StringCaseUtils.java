/*
 * Upper-cases the first character of a string and leaves the rest as it is.
 */
package app.support;

/** Letter case of strings. */
public final class StringCaseUtils {
    private StringCaseUtils() {}

    /** The text with its first letter in upper case. */
    public static String capitalize(String text) {
        // Null, empty and already capitalised text come back as the same instance; for example,
        // "Hello" stays as it is while "hello" becomes "Hello".
        if (text == null || text.isEmpty() || Character.isUpperCase(text.charAt(0))) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
