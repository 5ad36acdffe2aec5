package app.support;

/** Helpers for values crossing process or bridge boundaries. */
public final class BinderUtils {
    private BinderUtils() {}

    public static long unboxLong(Long value) {
        return value;
    }
}
