/*
 * A String-keyed concurrent map presized by capacity; null keys and values throw.
 */
package app.support;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentMapFactory extends ConcurrentHashMap<String, Object> {
    public ConcurrentMapFactory(int initialCapacity) {
        super(initialCapacity);
    }
}
