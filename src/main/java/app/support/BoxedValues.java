/*
 * Only Boolean.TRUE is true; null and any non-Boolean value count as false.
 */
package app.support;

/** Boxed value helpers. */
public final class BoxedValues {
    private BoxedValues() {}

    public static boolean isTrue(Object value) {
        return Boolean.TRUE.equals(value);
    }
}
