package app.support;

/** Argument and state checks. */
public final class Preconditions2 {
    private Preconditions2() {}

    public static String concatParts(String first, String second, String third) {
        return first + second + third;
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkState(T value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }
}
