/*
 * Singleton ScalarNode with no members of its own; only its identity sets it apart.
 */
package app.support

object NullScalar : ScalarNode() {
}
