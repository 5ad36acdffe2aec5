/*
 * checkNotNull returns its argument unchanged, so it can wrap an expression; a null throws
 * NullPointerException carrying message.
 */
package app.support;

/** Checks of required values. */
public final class Preconditions {
    private Preconditions() {}

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
