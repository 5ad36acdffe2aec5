/*
 * Declares an empty class with no members or state at all.
 */
package app.support

class EmptyHolder4
