package app.support;

/** Small shared helpers. */
public final class CommonUtils {
    private CommonUtils() {}

    public static boolean trueValue() {
        return true;
    }

    public static boolean isNonZero(int value) {
        return value != 0;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
