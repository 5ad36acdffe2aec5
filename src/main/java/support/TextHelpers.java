/*
 * Holds a string concatenation helper.
 */
package support;

/** String helpers. */
public final class TextHelpers {
    private TextHelpers() {}

    /** {@code base} followed by {@code text}. */
    public static String appendToString(String text, String base) {
        // Reversed order: appendToString("b", "a") gives "ab".
        return base + text;
    }
}
