/*
 * Appends two strings to the caller's builder and returns all of its text, so any earlier content
 * comes first and the builder keeps the additions.
 */
package app.support;

public final class StringConcat {
    private StringConcat() {}

    public static String concatWith(String first, String second, StringBuilder builder) {
        return builder.append(first).append(second).toString();
    }
}
