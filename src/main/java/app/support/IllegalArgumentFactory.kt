/*
 * An IllegalArgumentException subtype with two identical static builders that return, not throw, a
 * new instance carrying the message.
 */
package app.support

/** An argument the JS side passed is refused. */
class IllegalArgumentFactory(message: String) : IllegalArgumentException(message) {
  companion object {
    @JvmStatic fun create(message: String): IllegalArgumentFactory = IllegalArgumentFactory(message)

    @JvmStatic fun createIllegalArgument(message: String): IllegalArgumentFactory = IllegalArgumentFactory(message)
  }
}
