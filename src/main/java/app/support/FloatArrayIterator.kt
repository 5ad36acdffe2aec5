/*
 * Iterates a given FloatArray by supplying it as the base class's array.
 */
package app.support

internal class FloatArrayIterator(override val array: FloatArray) : FloatArrayIteratorBase()
