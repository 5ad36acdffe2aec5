package app.support;

import java.util.Iterator;
import java.util.Map;

/** String and value helpers called as StringUtils.x(..). */
public final class StringUtils {
    private StringUtils() {}

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static StringBuilder concat(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static Iterator entryIterator(Map map) {
        return map.entrySet().iterator();
    }

    public static void appendTo(StringBuilder builder, Object value) {
        builder.append(value);
    }
}
