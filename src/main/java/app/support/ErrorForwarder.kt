/*
 * Adapts ErrorCallback to TaskCallback by passing each error unchanged to onFailure.
 */
package app.support

class ErrorForwarder(private val target: TaskCallback): ErrorCallback {
  override fun onError(error: Throwable) {
    target.onFailure(error)
  }
}
