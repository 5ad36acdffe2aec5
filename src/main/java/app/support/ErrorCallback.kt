/*
 * Receives a Throwable when an asynchronous operation fails; ErrorForwarder implements it.
 */
package app.support

interface ErrorCallback {
  fun onError(error: Throwable)
}
