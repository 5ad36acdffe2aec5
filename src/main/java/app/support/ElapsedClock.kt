/*
 * Declares an empty class with no members or state.
 */
package app.support

class ElapsedClock
