/*
 * Keeps values in a growable array, addressed directly by integer index. The size is the number of
 * non-null slots, not the array length. Iteration goes through ArrayMapIterator, which skips empty
 * slots.
 */
package app.support

class ArrayMap<T : Any> : AbstractSparseArray<T> {
    var values: Array<Any?> = arrayOfNulls(20)
    var count = 0

    constructor() : super(0)

    override fun size(): Int {
        return count
    }

    override fun get(index: Int): T? {
        // An index outside the array, negative or too large, gives null instead of throwing.
        return if (index >= 0 && index < values.size) values[index] as T? else null
    }

    override fun set(index: Int, value: T) {
        var currentValues = values
        // Grows by doubling until the index fits. For example, length 20 and index 50 grows 20 →
        // 40 → 80, and the old entries are copied over.
        if (index >= currentValues.size) {
            var size = currentValues.size * 2
            while (size <= index) {
                size *= 2
            }
            values = currentValues.copyOf(size)
            currentValues = values
        }

        // The count rises only when an empty slot is filled, so overwriting an index keeps the
        // size unchanged.
        if (currentValues[index] == null) {
            count++
        }
        currentValues[index] = value
    }

    override fun iterator(): kotlin.collections.Iterator<T> {
        return ArrayMapIterator(this)
    }
}
