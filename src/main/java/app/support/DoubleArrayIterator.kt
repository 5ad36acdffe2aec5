/*
 * Iterates a given DoubleArray by supplying it as the base class's array.
 */
package app.support

internal class DoubleArrayIterator(override val array: DoubleArray) : DoubleArrayIteratorBase()
