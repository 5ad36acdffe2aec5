/*
 * Walks the map's backing array in index order and hands out only non-null slots through the
 * ComputingIterator protocol.
 */
package app.support

class ArrayMapIterator<T : Any>(val map: ArrayMap<T>) : ComputingIterator<T>(0) {
    /**
     * Starts at -1 so that the first pre-increment checks slot 0.
     */
    var count = -1

    override fun computeNext() {
        do {
            count++
            if (count >= map.values.size) {
                state = 2
                return
            }
        } while (map.values[count] == null)
        nextValue = map.values[count] as T
        state = 1
    }
}
