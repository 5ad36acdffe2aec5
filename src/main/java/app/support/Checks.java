/*
 * Failing checks throw without a message; checkNotNull and checkListener return their argument, so
 * a check can wrap an assignment.
 */
package app.support;

/** Argument and state checks of the player classes. */
public final class Checks {
    private Checks() {}

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void checkState(boolean state) {
        if (!state) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkListener(T listener) {
        return checkNotNull(listener);
    }
}
