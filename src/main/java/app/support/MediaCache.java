/*
 * Map from Long keys to CacheEntry; the field is final, but its entries stay mutable.
 */
package app.support;

import java.util.Map;

public final class MediaCache {
    public final Map<Long, CacheEntry> entries = CollectionUtils.newMap();
}
