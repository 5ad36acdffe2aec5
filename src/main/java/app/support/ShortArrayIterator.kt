package app.support

/**
 * Iterates a given ShortArray by supplying it as the base class's array.
 */
internal class ShortArrayIterator(override val array: ShortArray) : ShortArrayIteratorBase()
