/*
 * Keeps a bounded, least-recently-used map from a config name to its recent values, each tagged
 * with a source and a timestamp, and renders the whole cache as text. put records a value unless
 * it repeats the newest value and source for that name, keeping the five newest per name. dump
 * walks a snapshot of every name and prints each stored value as a JSON object.
 */
package app.support;

import android.util.Log;
import android.util.LruCache;

import com.google.common.base.Joiner;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValueLoggingCache implements ValueCache {

    public final LruCache<String, CacheEntry> cache;
    public final Clock clock;

    public ValueLoggingCache(int limit) {
        this.clock = Clock.DEFAULT;
        // LruCache counts each entry as size 1 by default, so limit caps the number of names, and
        // evicting the least recently used name drops its whole history.
        this.cache = new LruCache<>(limit);
    }

    @Override // app.support.ValueCache
    public final String dump() {
        String separator;
        // snapshot copies the entries in order from least to most recently accessed, so dumping
        // does not reorder the cache.
        Map<String, CacheEntry> snapshot = this.cache.snapshot();
        // size is the last index, so every name but the last is followed by ",\n"; e.g. two names
        // get ",\n" then "\n", and an empty cache skips the loop.
        int size = snapshot.size() - 1;
        StringBuilder sb = SharedHelpers.newStringBuilder();
        sb.append("[\n");
        Iterator iterator = StringUtils.entryIterator(snapshot);
        int i = 0;
        while (iterator.hasNext()) {
            Map.Entry entry = IteratorUtils.nextEntry(iterator);
            CacheEntry cacheEntry = (CacheEntry) entry.getValue();
            Object key = entry.getKey();
            LinkedList entries = AndroidCompatUtil.newLinkedList();
            Iterator it = cacheEntry.values.iterator();
            while (it.hasNext()) {
                ValueEntry v = (ValueEntry) it.next();
                JSONObject json = CollectionUtils.newJsonObject();
                try {
                    json.put("name", key);
                    // A null value removes the key instead of storing null, and a NaN or infinite
                    // Double throws, which leaves source and time out of that object.
                    json.put("value", v.value);
                    json.put("source", v.source);
                    json.put("time", v.timeMs);
                } catch (JSONException e) {
                    Log.e("ValueEntry", "dumpToString: exception while constructing json", e);
                }
                entries.add(json);
            }
            sb.append("\t");
            // Within one name the objects are joined by ",\n\t", keeping each name's history
            // indented on consecutive lines.
            Joiner joiner = Joiner.on(",\n\t");
            Iterator it2 = entries.iterator();
            StringBuilder sb2 = SharedHelpers.newStringBuilder();
            joiner.appendTo(sb2, it2);
            StringUtils.appendTo(sb, sb2);
            if (i < size) {
                separator = ",\n";
            } else {
                separator = "\n";
            }
            sb.append(separator);
            i++;
        }
        return ContextUtils.builderToString(sb);
    }

    @Override // app.support.ValueCache
    public final void put(Object value, String name, String source) {
        try {
            LruCache<String, CacheEntry> lruCache = this.cache;
            // get also marks the name as most recently used, even when the new value is then
            // skipped.
            CacheEntry cacheEntry = lruCache.get(name);
            if (cacheEntry == null) {
                lruCache.put(name, new CacheEntry(this.clock, value, source));
                return;
            }
            Deque deque = cacheEntry.values;
            ValueEntry latest = (ValueEntry) deque.peek();
            ValueEntry newEntry = new ValueEntry(value, source);
            // Skip a value identical to the most recent one; keep at most five per name.
            if (newEntry != latest && (latest == null || !ObjectUtils.equal(newEntry.value, latest.value) || !ObjectUtils.equal(newEntry.source, latest.source))) {
                deque.addFirst(newEntry);
                // E.g. a sixth distinct value drops the oldest one, leaving the five newest,
                // newest first.
                if (deque.size() > 5) {
                    deque.pollLast();
                }
            }
        } catch (Exception unused) {
        }
    }
}
