/*
 * Creates an IllegalStateException with the given message for callers to throw.
 */
package app.support;

/** Errors of the app's instance lookups. */
public final class Errors {
    private Errors() {}

    public static IllegalStateException create(String message) {
        return new IllegalStateException(message);
    }
}
