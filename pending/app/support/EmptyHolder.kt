/*
 * EmptyHolder is an empty class with no members or declared supertype.
 */
package app.support

class EmptyHolder
