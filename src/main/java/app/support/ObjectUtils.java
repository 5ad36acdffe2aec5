/*
 * Both methods make the same null-tolerant comparison: two nulls are equal, and otherwise the
 * first argument's equals decides.
 */
package app.support;

import java.util.Objects;

/** Object helpers. */
public final class ObjectUtils {
    private ObjectUtils() {}

    public static boolean equal(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static boolean areEqual(Object first, Object second) {
        return java.util.Objects.equals(first, second);
    }
}
