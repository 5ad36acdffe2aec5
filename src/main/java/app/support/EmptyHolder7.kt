/*
 * Singleton object with no members, usable only by its identity.
 */
package app.support

object EmptyHolder7 {
}
