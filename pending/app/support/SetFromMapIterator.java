/*
 * IndexIterator over an IndexedMap's keys; the count is taken at construction, and removal deletes
 * the whole entry at that index.
 */
package app.support;

public final class SetFromMapIterator extends IndexIterator {
    public final IndexedMap map;

    public SetFromMapIterator(final IndexedMap map) {
        super();
        this.map = map;
        this.remaining = map.size();
    }

    @Override
    public final Object elementAt(int index) {
        return map.keyAt(index);
    }

    @Override
    public final void removeAt(int index) {
        map.removeAt(index);
    }
}
