/*
 * Adapts ResultCallback2 to TaskCallback by passing every result unchanged to onSuccess; T is
 * ignored.
 */
package app.support

class ResultForwarder<T>(private val target: TaskCallback): ResultCallback2<T?> {
  override fun onResult(result: CallbackResult) {
    target.onSuccess(result)
  }
}
