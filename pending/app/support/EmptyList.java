/*
 * An always-empty list: size is zero, get returns null for any index rather than throwing, set
 * always throws, iteration uses an empty iterator, and EMPTY is a shared instance.
 */
package app.support;

import java.util.Iterator;

/**
 * An empty, immutable list.
 */
public final class EmptyList extends IndexedCollection {
    public EmptyList() {
        super(0);
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public Object get(int index) {
        return null;
    }

    @Override
    public void set(int index, Object value) {
        throw CollectionUtils.unsupportedOperation();
    }

    @Override
    public Iterator iterator() {
        return new EmptyIterator();
    }

    public EmptyList(int ignored) {
        super(0);
    }

    public static final EmptyList EMPTY = new EmptyList(0);
}
