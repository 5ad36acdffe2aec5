/*
 * Map lookups and copies, and a setter that passes a raw prop value to a view manager's
 * accessibilityLabelledBy.
 */
package app.support;

import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.uimanager.BaseViewManager;
import android.view.View;
import java.util.Map;

public final class MapUtils {
    private MapUtils() {}

    public static <V> V getByInt(Map<Integer, V> map, int key) {
        // The int key is boxed, and a missing key gives null.
        return map.get(key);
    }

    public static <K, V> V getFromMap(K key, Map<K, V> map) {
        return map.get(key);
    }

    public static <K, V> Map<K, V> toMutableMap(Map<K, V> map) {
        // A null map gives an empty HashMap; otherwise the result is a shallow copy.
        return map == null ? new java.util.HashMap<>() : new java.util.HashMap<>(map);
    }

    /** accessibilityLabelledBy: one nativeID or a list of them. */
    @SuppressWarnings("unchecked")
    public static void applyDelegatedProp(View view, BaseViewManager manager, Object value) {
        // DynamicFromObject wraps the raw value in the Dynamic type that the setter takes.
        manager.setAccessibilityLabelledBy(view, new DynamicFromObject(value));
    }
}
