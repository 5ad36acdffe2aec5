/*
 * Starts a new builder holding three strings and returns it so callers can keep appending.
 */
package app.support;

/** String builder helpers. */
public final class StringBuilderUtils {
    private StringBuilderUtils() {}

    public static StringBuilder concat(String first, String second, String third) {
        // A null first string makes the StringBuilder constructor throw, while a null second or
        // third string appends "null".
        return new StringBuilder(first).append(second).append(third);
    }
}
