/*
 * A getter of a value supplied on first use, plus a static reader of the bundle version.
 */
package app.support;

/** A value given on first use (LazyFactory); also reads values that app info holds. */
public interface LazyProvider<T> {
    T getValue();

    /** The version of the React bundle; 0 when none is known. */
    static int bundleVersion(Object reactBundle) {
        // intValue truncates, so 3.7 gives 3.
        return reactBundle instanceof Number ? ((Number) reactBundle).intValue() : 0;
    }
}
