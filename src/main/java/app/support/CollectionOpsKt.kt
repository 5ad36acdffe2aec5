/*
 * Small collection helpers: removing the last element, bulk adding, removing by predicate through
 * an iterator, and factories for empty lists, queues and a zero counter.
 */
package app.support

fun <T> removeLast(list: MutableList<T>): T {
    // An empty list throws NoSuchElementException rather than an index error from removeAt.
    if (list.isEmpty()) throw NoSuchElementException("List is empty.")
    return list.removeAt(list.lastIndex)
}

fun addAllTo(iterable: Iterable<*>, collection: MutableCollection<Any?>) {
    // Collections are added with a single addAll call, while other iterables are copied item by
    // item.
    if (iterable is Collection<*>) {
        @Suppress("UNCHECKED_CAST")
        collection.addAll(iterable as Collection<Any>)
    } else {
        for (item in iterable) {
            collection.add(item)
        }
    }
}

fun <T> removeIfMatch(iterable: MutableIterable<T>, predicate: Function1<T, Boolean>) {
    val iter = iterable.iterator()
    while (iter.hasNext()) {
        if (predicate(iter.next())) {
            iter.remove()
        }
    }
}

fun <T> newArrayList(): ArrayList<T> = ArrayList()

fun <T> newQueue(): java.util.ArrayDeque<T> = java.util.ArrayDeque()

fun newZeroCounter(): java.util.concurrent.atomic.AtomicInteger = java.util.concurrent.atomic.AtomicInteger(0)
