/*
 * Receives a CallbackResult. The contravariant type parameter T is not used by onResult.
 */
package app.support

interface ResultCallback2<in T> {
  fun onResult(result: CallbackResult)
}
