/*
 * Shared pool of char arrays, with totalSize summing their lengths; PooledCharWriter locks this
 * object before touching either field.
 */
package app.support

internal object CharArrayPool {
  val arrays = ArrayDeque<CharArray>()
  var totalSize: Int = 0
}
