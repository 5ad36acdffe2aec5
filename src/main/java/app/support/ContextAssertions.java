/*
 * Throws AssertionError with the message on null; otherwise returns the value, so the check can
 * sit inside an expression.
 */
package app.support;

public final class ContextAssertions {
    private ContextAssertions() {}

    public static <T> T assertNotNull(T value, String message) {
        if (value == null) {
            throw new AssertionError(message);
        }
        return value;
    }
}
