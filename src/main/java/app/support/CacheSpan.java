/*
 * Value object that the cache hands to readers; isCached is derived once from whether a file is
 * attached. timestamp is the only mutable field, and the cache overwrites it on each hit so
 * eviction can order spans by last use.
 */
package app.support;

import java.io.File;

/**
 * A byte range of one cache key: cached (its bytes are in file) or a hole (not cached; length -1
 * when it runs to the end). timestamp is the last time the span was used.
 */
public final class CacheSpan implements Comparable<CacheSpan> {
    public final String key;
    public final long position;
    public final long length;
    public final boolean isCached;
    public final File file;
    public long timestamp;

    public CacheSpan(String key, long position, long length, File file, long timestamp) {
        this.key = key;
        this.position = position;
        this.length = length;
        this.file = file;
        this.isCached = file != null;
        this.timestamp = timestamp;
    }

    /** Orders by key, then position. */
    @Override
    public int compareTo(CacheSpan other) {
        int byKey = key.compareTo(other.key);
        return byKey != 0 ? byKey : Long.compare(position, other.position);
    }
}
