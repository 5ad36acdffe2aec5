/*
 * Holds the shared state of one identity cache: the entries map with a read-write lock beside it
 * for callers to hold, a concurrent map of loads in progress, and the time to live in nanoseconds.
 * All fields are public and used by callers directly.
 */
package app.support;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** The entries of CallerIdentityCache; BaseDownloadProvider reads and fills them. */
public final class ExpiringIdentityCache {
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * A plain HashMap, which is not thread-safe by itself.
     */
    public final Map<CallerKey, IdentityCacheEntry> entries = new HashMap<>();
    /** Keys being loaded, each with the object its waiters wait on. */
    public final ConcurrentMap<CallerKey, Object> pendingLoads = new ConcurrentHashMap<>();
    public final long ttlNanos;

    public ExpiringIdentityCache(long ttlNanos) {
        this.ttlNanos = ttlNanos;
    }
}
