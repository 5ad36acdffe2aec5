/*
 * Walks a subclass-supplied ShortArray from index 0, moving position once per next call until it
 * reaches the array size.
 */
package app.support

internal abstract class ShortArrayIteratorBase : Iterator<Short> {


    protected abstract val array: ShortArray


    protected var position: Int = 0

    override fun hasNext(): Boolean {
        return ContextUtils.isBelow(position, array.size)
    }

    final override fun next(): Short {
        try {
            return array[position++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so a failed next leaves position at the array size.
            position--
            throw BinderUtils.wrapIndexError(e)
        }
    }
}
