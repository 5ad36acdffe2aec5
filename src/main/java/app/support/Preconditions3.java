package app.support;

/** Argument checks. */
public final class Preconditions3 {
    private Preconditions3() {}

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
