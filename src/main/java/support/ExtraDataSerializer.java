/*
 * Converts a ReadableMap into a JSON string.
 */
package support;

import com.facebook.react.bridge.ReadableMap;
import org.json.JSONObject;

/** Writes an error report's data as JSON. */
public final class ExtraDataSerializer {
    private ExtraDataSerializer() {}

    public static String toJson(ReadableMap map) {
        // The map is first copied into a HashMap, which JSONObject then wraps.
        return new JSONObject(map.toHashMap()).toString();
    }
}
