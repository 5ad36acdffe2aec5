/*
 * Collection view over an IndexedMap's values. Value lookups go through indexOfValue, and removing
 * a value deletes the matching entry together with its key. Adding throws an unsupported-operation
 * error, while clearing and bulk removal change the map itself.
 */
package app.support;

import java.util.Collection;
import java.util.Iterator;

public final class ValuesView implements Collection {
    public final IndexedMap map;

    public ValuesView(final IndexedMap indexedMap) {
        this.map = indexedMap;
    }

    @Override
    public boolean add(Object object) {
        throw CollectionUtils.unsupportedOperation();
    }

    @Override
    public boolean addAll(Collection c) {
        throw CollectionUtils.unsupportedOperation();
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean contains(Object object) {
        // Presence is decided from the index that indexOfValue returns; remove treats an index of
        // 0 or more as found.
        return ContextUtils.isNonNegative(this.map.indexOfValue(object));
    }

    @Override
    public boolean containsAll(Collection collection) {
        // Returns true for an empty collection and stops at the first value not present.
        Iterator iterator = collection.iterator();

        while(true) {
            if (!iterator.hasNext()) {
                return true;
            }

            Object next = iterator.next();
            if (!this.contains(next)) {
                return false;
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Iterator iterator() {
        IndexedMap arrayMapBase = this.map;
        return new ValueIterator(arrayMapBase);
    }

    @Override
    public boolean remove(Object object) {
        IndexedMap map = this.map;
        int index = map.indexOfValue(object);
        if (index >= 0) {
            (map).removeAt(index);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean removeAll(Collection c) {
        boolean result = false;
        IndexedMap arrayMapBase = this.map;
        int size = arrayMapBase.size();

        // After a removal, i and size both step back so the same index is checked again. For
        // example, with size 3 and a match at index 0, i comes back to 0 and size becomes 2.
        for(int i = 0; i < size; ++i) {
            if (c.contains(arrayMapBase.valueAt(i))) {
                arrayMapBase.removeAt(i);
                --i;
                --size;
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean retainAll(Collection c) {
        boolean result = false;
        IndexedMap arrayMapBase = this.map;
        int size = arrayMapBase.size();

        // Uses the same revisit pattern as removeAll, removing the entries whose value is not in
        // c; the result is true once any entry has been removed.
        for(int i = 0; i < size; ++i) {
            if (!c.contains(arrayMapBase.valueAt(i))) {
                arrayMapBase.removeAt(i);
                --i;
                --size;
                result = true;
            }
        }

        return result;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Object[] toArray() {
        IndexedMap arrayMapBase = this.map;
        int size = arrayMapBase.size();
        Object[] array = new Object[size];

        for(int i = 0; i < size; ++i) {
            array[i] = arrayMapBase.valueAt(i);
        }

        return array;
    }

    @Override
    public Object[] toArray(Object[] array) {
        int size = size();
        // Handles the array like the key view's toArray does: a short array is replaced, and a
        // longer one gets null just past the last value.
        Object[] resultArray = array.length < size
            ? (Object[]) CommonUtils.newArrayLike(array, size)
            : array;
        for(int i = 0; i < size; ++i) {
            resultArray[i] = map.valueAt(i);
        }

        if (resultArray.length > size) {
            resultArray[size] = null;
        }

        return resultArray;
    }
}
