package app.support;

import java.util.Objects;

/** Object helpers. */
public final class ObjectUtils {
    private ObjectUtils() {}

    public static boolean equal(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
