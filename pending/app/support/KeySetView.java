/*
 * Set view over the keys of an IndexedMap. Lookups and removals go straight to the map by key or
 * by index, and removing a key drops its whole entry, value included. Adding throws an
 * unsupported-operation error. Equality and hashing follow the Set contract, so the view compares
 * correctly with other sets.
 */
package app.support;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class KeySetView implements Set {

    public final IndexedMap map;

    public KeySetView(final IndexedMap indexedMap) {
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
        return map.containsKey(object);
    }

    @Override
    public boolean containsAll(Collection collection) {
        IndexedMap arrayMapBase = this.map;
        Iterator iterator = collection.iterator();

        // Stops at the first element that is not a key here; an empty collection gives true.
        while (true) {
            if (!iterator.hasNext()) {
                return true;
            }

            Object next = iterator.next();
            if (!arrayMapBase.containsKey(next)) {
                break;
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        // Equal when it is the same object, or when the other Set has the same size and all its
        // elements are keys here. A NullPointerException or ClassCastException raised during that
        // check gives false.
        if (this != other) {
            if (other instanceof Set) {
                Set set = (Set)other;
                try {
                    if (this.size() == set.size() && this.containsAll(set)) {
                        return true;
                    }
                } catch (NullPointerException | ClassCastException ignored) {
                    result = false;
                }
            }
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = 0;
        IndexedMap arrayMapBase = this.map;

        // Sums the per-key hashes, so the result does not depend on key order, as Set.hashCode
        // requires.
        for (int i = arrayMapBase.size() - 1; i >= 0; i--) {
            Object key = arrayMapBase.keyAt(i);
            result += StringUtils.nullSafeHash(key);
        }
        return result;
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Iterator iterator() {
        IndexedMap arrayMapBase = this.map;
        return new SetFromMapIterator(arrayMapBase);
    }

    @Override
    public boolean remove(Object object) {
        IndexedMap arrayMapBase = this.map;
        int index = arrayMapBase.indexOfKey(object);
        if (index >= 0) {
            arrayMapBase.removeAt(index);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean removeAll(Collection collection) {
        IndexedMap arrayMapBase = this.map;
        int size = arrayMapBase.size();

        // The result says whether the map shrank, judged only by comparing its size before and
        // after.
        for (Object element : collection) {
            arrayMapBase.remove(element);
        }

        return ContextUtils.differs(size, arrayMapBase.size());
    }

    @Override
    public boolean retainAll(Collection collection) {
        IndexedMap arrayMapBase = this.map;
        int size = arrayMapBase.size();
        boolean changed = true;

        // Walks the indices downward, so a removal at the current index never disturbs the lower
        // indices still to be visited.
        for (int index = size - 1; index >= 0; index--) {
            if (!collection.contains(arrayMapBase.keyAt(index))) {
                arrayMapBase.removeAt(index);
            }
        }

        if (size == arrayMapBase.size()) {
            changed = false;
        }

        return changed;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Object[] toArray() {
        ArrayMapBase arrayMapBase = map;
        int size = arrayMapBase.size();
        Object[] array = new Object[size];

        for(int i = 0; i < size; ++i) {
            array[i] = arrayMapBase.keyAt(i);
        }

        return array;
    }

    @Override
    public Object[] toArray(Object [] array) {
        int size = size();
        // A too-short array is replaced by CommonUtils.newArrayLike(array, size). For example,
        // size 2 written into a length-5 array fills slots 0 and 1, nulls slot 2 and leaves slots
        // 3 and 4 untouched.
        Object[] resultArray = array.length < size
            ? (Object[]) CommonUtils.newArrayLike(array, size)
            : array;
        for(int i = 0; i < size; ++i) {
            resultArray[i] = map.keyAt(i);
        }

        if (resultArray.length > size) {
            resultArray[size] = null;
        }

        return resultArray;
    }
}
