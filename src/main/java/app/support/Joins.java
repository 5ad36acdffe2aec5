/*
 * Starts a new builder from the first string, so a null first throws NullPointerException, while a
 * null second or third appends "null".
 */
package app.support;

/** String joins. */
public final class Joins {
    private Joins() {}

    public static StringBuilder joinToBuilder(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
