/*
 * Hands each exception it receives to a DefaultExceptionHandler constructed with 0.
 */
package app.support

class ForwardingErrorListener : ErrorListener {
  val listener: ExceptionHandler = DefaultExceptionHandler(0)

  override fun handleException(e: Exception) {
    listener.handleException(e)
  }
}
