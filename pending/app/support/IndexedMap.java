/*
 * Map built on ArrayMapBase that adds cached collection views and a bulk put. The entry, key and
 * value views are each created on first request and reused afterwards. The key and value views
 * pass their clear and remove calls straight to this map.
 */
package app.support;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class IndexedMap<K, V> extends ArrayMapBase<K, V> implements Map<K, V> {
    public EntrySetView entrySetCache;
    public KeySetView keySetCache;
    public ValuesView valuesCache;

    @Override
    public Set<Entry<K, V>> entrySet() {
        EntrySetView entrySet = entrySetCache;
        if (entrySet == null) {
            entrySet = new EntrySetView(this);
            entrySetCache = entrySet;
        }
        return entrySetCache;
    }

    @Override
    public Set<K> keySet() {
        KeySetView keySet = keySetCache;
        if (keySet == null) {
            keySet = new KeySetView(this);
            keySetCache = keySet;
        }
        return keySetCache;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // The capacity target counts every incoming entry even when its key is already present.
        // For example, 3 existing entries plus 4 incoming reserve 7 hashes and 14 array slots.
        int size = size();
        size += map.size();

        int mSize = super.mSize;
        int[] mHashes = this.mHashes;
        // Grows only when the hash array is too small; mArray is sized at twice the entry count.
        if (mHashes.length < size) {
            this.mHashes = AsyncUtils.copyIntArrayOf(mHashes, size);
            this.mArray = CommonUtils.copyArrayOf(mArray, size * 2);
        }

        // The size read before growing must still match; if it changed,
        // ConcurrentModificationException is thrown before any put.
        if (mSize != super.mSize) {
            throw new ConcurrentModificationException();
        } else {
            Iterator iterator = StringUtils.entryIteratorOf(map);

            while(iterator.hasNext()) {
                Map.Entry next = CommonUtils.nextEntry(iterator);
                put((K) next.getKey(), (V) next.getValue());
            }

        }
    }

    @Override
    public Collection<V> values() {
        ValuesView values = valuesCache;
        if (values == null) {
            values = new ValuesView(this);
            valuesCache = values;
        }
        return valuesCache;
    }

    public IndexedMap() {
        super(0);
    }

    public IndexedMap(int capacity) {
        super(capacity);
    }
}
