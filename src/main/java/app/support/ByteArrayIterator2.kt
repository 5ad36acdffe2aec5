package app.support

/**
 * Iterates a given ByteArray by supplying it as the base class's array.
 */
internal class ByteArrayIterator2(override val array: ByteArray) : ByteArrayIteratorBase()
