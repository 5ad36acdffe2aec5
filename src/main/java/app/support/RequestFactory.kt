/*
 * Declares one factory method that builds a Request from a QueryRequestBase plus error and result
 * callbacks.
 */
package app.support

interface RequestFactory {
  fun createRequest(
      errorCallback: ErrorCallback,
      resultCallback: ResultCallback2<*>,
      request: QueryRequestBase
  ): Request
}
