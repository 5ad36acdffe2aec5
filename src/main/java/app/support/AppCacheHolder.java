/*
 * Pairs an owner with a mutable HashMap of named values; the map has no locking of its own.
 */
package app.support;

import java.util.HashMap;
import java.util.Map;

/** Values a module keeps while its React instance lives; cleared when the module is invalidated. */
public final class AppCacheHolder {
    public final Object owner;
    public final Map<String, Object> entries = new HashMap<>();

    public AppCacheHolder(Object owner) {
        this.owner = owner;
    }
}
