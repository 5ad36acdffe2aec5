/*
 * Appends both strings to the caller's builder and returns its whole text, so earlier content
 * stays: a builder holding "x" with "a" and "b" gives "xab".
 */
package app.support;

public final class JoinHelpers {
    private JoinHelpers() {}

    public static String join(String first, String second, StringBuilder builder) {
        return builder.append(first).append(second).toString();
    }
}
