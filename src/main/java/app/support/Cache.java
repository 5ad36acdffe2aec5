/*
 * Each key maps to a position-sorted TreeMap of committed spans, and a separate set per key holds
 * the start positions of holes handed out for writing. startReadWrite returns either a cached span
 * or a locked hole. A writer fills the hole through CacheSink, whose close calls commitFile to add
 * the file as a span, and releaseSpan frees the lock. All public methods synchronize on the cache,
 * so the maps and totalBytes change under one lock.
 */
package app.support;

import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A cache of byte ranges (spans) per key, kept as files in a directory. A reader asks for the span
 * at a position: a cached span to read from its file, or the hole up to the next cached span,
 * locked for the caller to fill through a CacheSink (null when another writer holds it). Past
 * maxBytes the least recently used spans are evicted.
 */
public final class Cache {
    public final File directory;
    public final long maxBytes;
    private final Map<String, TreeMap<Long, CacheSpan>> spans = new HashMap<>();
    private final Map<String, Set<Long>> lockedHoles = new HashMap<>();
    private final Map<String, Long> contentLengths = new HashMap<>();
    private long totalBytes;
    private int fileCount;

    public Cache(File directory, long maxBytes) {
        this.directory = directory;
        this.maxBytes = maxBytes;
        directory.mkdirs();
    }

    public synchronized CacheSpan startReadWrite(int mode, String key, long position, long length) {
        TreeMap<Long, CacheSpan> keySpans = spansOf(key);
        // A cached span covers the position when it starts at or before it and ends after it; e.g.
        // with spans at 0 (length 100) and 300 (length 50), position 50 hits the first span and
        // its timestamp is refreshed for eviction order.
        java.util.Map.Entry<Long, CacheSpan> floor = keySpans.floorEntry(position);
        if (floor != null && position < floor.getValue().position + floor.getValue().length) {
            CacheSpan span = floor.getValue();
            span.timestamp = SystemClock.elapsedRealtime();
            return span;
        }
        Set<Long> locked = lockedHoles.computeIfAbsent(key, k -> new HashSet<>());
        // Only the exact start position counts as held: another caller asking for the same
        // position gets null until releaseSpan runs.
        if (locked.contains(position)) {
            return null;
        }
        Long next = keySpans.higherKey(position);
        // Continuing the example, position 150 gets a hole of 150 bytes that ends at 300, and
        // position 400 gets -1 because no span follows it.
        long holeLength = next == null ? -1L : next - position;
        locked.add(position);
        return new CacheSpan(key, position, holeLength, null, SystemClock.elapsedRealtime());
    }

    public synchronized void releaseSpan(CacheSpan span) {
        Set<Long> locked = lockedHoles.get(span.key);
        if (locked != null) {
            locked.remove(span.position);
        }
    }

    public synchronized Long getContentLength(String key) {
        return contentLengths.get(key);
    }

    public synchronized void applyContentMetadataMutations(ContentMetadataMutations mutations, String key) {
        if (mutations.length != null) {
            contentLengths.put(key, mutations.length);
        }
    }

    /** A new file for bytes of key from position on; it becomes a span with commitFile. */
    synchronized File startFile(String key, long position) {
        // The system may clear the app's cache directory at any time.
        directory.mkdirs();
        return new File(directory, (fileCount++) + "." + Math.abs(key.hashCode()) + "." + position + ".span");
    }

    synchronized void commitFile(String key, long position, File file) {
        long length = file.length();
        TreeMap<Long, CacheSpan> keySpans = spansOf(key);
        // An empty file, or a second span at the same start, is deleted instead of added, so
        // totalBytes counts each start only once.
        if (length == 0 || keySpans.containsKey(position)) {
            file.delete();
            return;
        }
        keySpans.put(position, new CacheSpan(key, position, length, file, SystemClock.elapsedRealtime()));
        totalBytes += length;
        evict();
    }

    private TreeMap<Long, CacheSpan> spansOf(String key) {
        return spans.computeIfAbsent(key, k -> new TreeMap<>());
    }

    private void evict() {
        // Spans from all keys are evicted together in TimestampComparator order until the total
        // fits; e.g. 80 bytes cached plus a 50-byte commit with maxBytes 100 removes spans until
        // at most 100 bytes remain, and the span just added can be among them.
        if (totalBytes <= maxBytes) {
            return;
        }
        List<CacheSpan> all = new ArrayList<>();
        for (TreeMap<Long, CacheSpan> keySpans : spans.values()) {
            all.addAll(keySpans.values());
        }
        all.sort(TimestampComparator.INSTANCE::invoke);
        for (CacheSpan span : all) {
            if (totalBytes <= maxBytes) {
                break;
            }
            spans.get(span.key).remove(span.position);
            totalBytes -= span.length;
            span.file.delete();
        }
    }
}
