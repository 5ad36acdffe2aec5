// Stand-in for the maker's value helpers used by the player's event code.
package X;

import java.util.Map;
import java.util.Objects;

public final class Values {
    private Values() {}

    public static boolean areEqual(Object value, Object other) {
        return Objects.equals(value, other);
    }

    /** Copies key's value (as a string) into to when it is present and not null. */
    public static void copyOptionalEntry(String key, Map<String, ?> from, Map<String, Object> to) {
        Object value = from.get(key);
        if (value != null) {
            to.put(key, value.toString());
        }
    }
}
