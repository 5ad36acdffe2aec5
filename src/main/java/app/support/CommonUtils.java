package app.support;

/** Small shared helpers. */
public final class CommonUtils {
    private CommonUtils() {}

    public static boolean trueValue() {
        return true;
    }
}
