/*
 * Iterates a given BooleanArray by supplying it as the base class's array.
 */
package app.support

internal class BooleanArrayIterator(override val array: BooleanArray) : BooleanArrayIteratorBase()
