/*
 * Declares an empty abstract class with no members or explicit supertype.
 */
package app.support

abstract class AbstractHolder2
