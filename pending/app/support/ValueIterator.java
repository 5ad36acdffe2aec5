/*
 * IndexIterator over an IndexedMap's values; the count is taken at construction, and removal
 * deletes the whole entry, key included.
 */
package app.support;

public final class ValueIterator extends IndexIterator {
    public final IndexedMap map;

    public ValueIterator(final IndexedMap map) {
        super();
        this.map = map;
        this.remaining = map.size();
    }

    @Override
    public final Object elementAt(int index) {
        return map.valueAt(index);
    }

    @Override
    public final void removeAt(int index) {
        map.removeAt(index);
    }
}
