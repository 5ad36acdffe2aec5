/*
 * requireNonNull throws a NullPointerException with no message, or returns the value unchanged.
 */
package app.support;

/** Null checks. */
public final class ObjectUtil {
    private ObjectUtil() {}

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
