/*
 * Builds the nested maps that view managers export for their event types, plus single-entry key
 * maps.
 */
package app.support;

import com.meta.spatial.core.RegisteredAttributeType;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import kotlin.Pair;

/** Builds the event-type maps that view managers export to the JS side. */
public final class MapBuilder {
    private MapBuilder() {}

    public static <K, V> Map<K, V> mutableCopy(Map<K, V> map) {
        // A null map gives an empty HashMap; otherwise the result is a shallow copy whose values
        // are shared.
        return map == null ? new HashMap<>() : new HashMap<>(map);
    }

    /** Exports a bubbling event: the native top name maps to its bubble and capture JS props. */
    public static void putBubbleEvent(String propName, String topName, Map<String, Object> map) {
        Map<String, Object> phases = new HashMap<>();
        phases.put("bubbled", propName);
        phases.put("captured", propName + "Capture");
        // For example ("onChange", "topChange") adds topChange → {phasedRegistrationNames:
        // {bubbled: onChange, captured: onChangeCapture}}.
        map.put(topName, SingleEntryMaps.mapOfOne("phasedRegistrationNames", phases));
    }

    public static Map<String, Integer> keyMap(String keyString, int key) {
        // Maps from Collections.singletonMap cannot be changed.
        return Collections.singletonMap(keyString, key);
    }

    public static Map<Integer, Pair<RegisteredAttributeType, String>> metaDataMap(
            RegisteredAttributeType type, String keyString, int key) {
        return Collections.singletonMap(key, new Pair<>(type, keyString));
    }
}
