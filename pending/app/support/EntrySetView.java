/*
 * Entry-set view of an IndexedMap that takes iteration from EntryIterator and size from the map;
 * AbstractSet builds its other read methods on these two.
 */
package app.support;

import java.util.AbstractSet;
import java.util.Iterator;

public final class EntrySetView extends AbstractSet {

    public final IndexedMap map;

    public EntrySetView(final IndexedMap indexedMap) {
        this.map = indexedMap;
    }

    @Override
    public final Iterator iterator() {
        IndexedMap arrayMapBase = this.map;
        return new EntryIterator(arrayMapBase);
    }

    @Override
    public final int size() {
        return map.size();
    }
}
