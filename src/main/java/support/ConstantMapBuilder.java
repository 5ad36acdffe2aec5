/*
 * Builds a two-entry map of module constants.
 */
package support;

import java.util.HashMap;
import java.util.Map;

/** Maps of module constants. */
public final class ConstantMapBuilder {
    private ConstantMapBuilder() {}

    public static Map<String, Object> of(String key1, Object value1, String key2, Object value2) {
        // Each call builds a new mutable HashMap. If key1 equals key2, the second value replaces
        // the first and the map holds one entry.
        Map<String, Object> constants = new HashMap<>();
        constants.put(key1, value1);
        constants.put(key2, value2);
        return constants;
    }
}
