/*
 * Walks a subclass-supplied CharArray from index 0, moving position once per next call until it
 * reaches the array size.
 */
package app.support

internal abstract class CharArrayIteratorBase : Iterator<Char> {


    protected abstract val array: CharArray


    protected var position: Int = 0

    override fun hasNext(): Boolean {
        return ContextUtils.isBelow(position, array.size)
    }

    final override fun next(): Char {
        try {
            return array[position++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so a failed next leaves position at the array size.
            position--
            throw BinderUtils.wrapIndexError(e)
        }
    }
}
