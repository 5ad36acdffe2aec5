package app.support;

/** String and value helpers called as StringUtils.x(..). */
public final class StringUtils {
    private StringUtils() {}

    public static boolean isNull(Object value) {
        return value == null;
    }
}
