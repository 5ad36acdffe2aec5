/*
 * Holds one LinkedHashSet with initial capacity 20, which iterates its elements in insertion
 * order.
 */
package app.support

class LinkedSetHolder<E> {
    val items = LinkedHashSet<E>(20)
}
