package app.support;

import java.util.HashMap;
import java.util.Map;

/** Builds the event-type maps that view managers export to the JS side. */
public final class MapBuilder {
    private MapBuilder() {}

    public static <K, V> Map<K, V> mutableCopy(Map<K, V> map) {
        return map == null ? new HashMap<>() : new HashMap<>(map);
    }

    /** Exports a bubbling event: the native top name maps to its bubble and capture JS props. */
    public static void putBubbleEvent(String propName, String topName, Map<String, Object> map) {
        Map<String, Object> phases = new HashMap<>();
        phases.put("bubbled", propName);
        phases.put("captured", propName + "Capture");
        map.put(topName, SingleEntryMaps.mapOfOne("phasedRegistrationNames", phases));
    }
}
