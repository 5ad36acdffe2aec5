package app.support

/**
 * Singleton ScalarNode with no members; it is told apart from the others only by identity.
 */
object TrueScalar : ScalarNode() {
}
