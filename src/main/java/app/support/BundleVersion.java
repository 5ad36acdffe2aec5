/*
 * Reads a stored setting, whether a number or a Boolean, as on or off.
 */
package app.support;

/** Turns a stored setting into a switch. */
public final class BundleVersion {
    private BundleVersion() {}

    /** A number is on when it is not 0; a Boolean is itself; anything else is off. */
    public static boolean toBooleanValue(Object value) {
        if (value instanceof Number) {
            // intValue truncates, so 0.5 becomes 0 and reads as off.
            return ((Number) value).intValue() != 0;
        }
        return Boolean.TRUE.equals(value);
    }
}
