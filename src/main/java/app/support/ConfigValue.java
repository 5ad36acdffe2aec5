/*
 * Pairs a param's value with its ValueOrigin, both fixed; inHistory starts false and can change
 * later.
 */
package app.support;

/** A param's value and where it came from. */
public final class ConfigValue<T> {
    public final T value;
    public final ValueOrigin origin;
    /** Set when the app has read this value. */
    public boolean inHistory;

    public ConfigValue(T value, ValueOrigin origin) {
        this.value = value;
        this.origin = origin;
    }
}
