/*
 * Holds one name's value history in a deque, newest first, seeded with the constructor's value.
 */
package app.support;

import java.util.Deque;
import java.util.LinkedList;

public final class CacheEntry<V> {

    public final Clock clock;
    /**
     * The constructor casts this deque to LinkedList, so any other type would throw
     * ClassCastException.
     */
    public final Deque<ValueEntry<V>> values = AndroidCompatUtil.newLinkedList();

    public CacheEntry(Clock clock, Object value, String source) {
        this.clock = clock;
        ((LinkedList) this.values).addFirst(new ValueEntry<>(value, source));
    }
}
