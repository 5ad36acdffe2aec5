package app.support;

import com.meta.spatial.core.RegisteredAttributeType;
import java.util.Collections;
import java.util.Map;
import kotlin.Pair;

/** Builders of the one-attribute tables of a component. */
public final class MapBuilder {
    private MapBuilder() {}

    public static Map<String, Integer> keyMap(String keyString, int key) {
        return Collections.singletonMap(keyString, key);
    }

    public static Map<Integer, Pair<RegisteredAttributeType, String>> metaDataMap(
            RegisteredAttributeType type, String keyString, int key) {
        return Collections.singletonMap(key, new Pair<>(type, keyString));
    }
}
