/*
 * Iterates a given CharArray by supplying it as the base class's array.
 */
package app.support

internal class CharArrayIterator(override val array: CharArray) : CharArrayIteratorBase()
