/*
 * Puts a boolean, boxed, under a string key in a raw map.
 */
package app.support;

import java.util.Map;

/** Map helpers. */
public final class MapPuts {
    private MapPuts() {}

    public static void putBoolean(String key, Map map, boolean value) {
        map.put(key, value);
    }
}
