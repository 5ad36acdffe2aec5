// Stand-in for the maker's string helpers used by the player's event code.
package X;

import java.util.Map;

public final class Strings {
    private Strings() {}

    public static String appendTo(Object value, String prefix, StringBuilder builder) {
        return builder.append(prefix).append(value).toString();
    }

    public static String join(String separator, Object first, Object second) {
        return first + separator + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** Copies key's value (as a string; "null" when absent) into to. */
    public static void copyEntry(String key, Map<String, ?> from, Map<String, Object> to) {
        to.put(key, String.valueOf(from.get(key)));
    }
}
