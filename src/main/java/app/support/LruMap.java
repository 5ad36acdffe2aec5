/*
 * Map of string keys to long values, kept in insertion order because the default LinkedHashMap
 * constructor is used. After each insert, it drops the eldest entry when
 * EntityMetadata.isOverLimit on the current size and 100 returns true.
 */
package app.support;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruMap extends LinkedHashMap<String, Long> {
    public final int MAX_ENTRIES = 100;
    public final ThrottleCache cache;

    public LruMap(ThrottleCache cache) {
        this.cache = cache;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
        return EntityMetadata.isOverLimit(size(), 100);
    }
}
