/*
 * Declares an empty abstract base class with no members.
 */
package app.support

internal abstract class DependencySetsBase
