/*
 * A single-method listener that takes no arguments and returns no result.
 */
package app.support;

/** Told once the React context has a current activity. */
public interface ActivityAvailableCallback {
    void onActivityAvailable();
}
