/*
 * checkInitialized throws IllegalStateException with a fixed message on null and returns nothing;
 * checkNotNull throws NullPointerException with the caller's message and returns a non-null value
 * unchanged.
 */
package app.support;

/** State checks. */
public final class Preconditions3 {
    private Preconditions3() {}

    public static void checkInitialized(Object value) {
        if (value == null) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
