/*
 * Wraps Double.valueOf, so null or malformed text throws instead of returning null.
 */
package app.support;

public final class CollectionUtil {
    private CollectionUtil() {}

    public static Double parseDouble(String text) {
        return Double.valueOf(text);
    }
}
