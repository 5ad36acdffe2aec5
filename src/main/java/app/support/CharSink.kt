/*
 * Interface for a sink that accepts strings; PooledCharWriter implements it.
 */
package app.support

internal interface CharSink {
  fun append(s: String)

  companion object
}
