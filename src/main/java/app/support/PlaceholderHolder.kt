/*
 * Declares an empty internal class with no members or behavior.
 */
package app.support

internal class PlaceholderHolder
