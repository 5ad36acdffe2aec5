/*
 * Asks the client to cancel the package's download; the callback resolves the promise, while a
 * null job id rejects it at once and is returned unchanged.
 */
package app.support

import com.facebook.react.bridge.Promise

/** Cancels a download; the promise gets the result. */
class CancelDownloadAction(private val packageName: String, private val promise: Promise) :
    (AppManagerClient) -> String? {
  override fun invoke(client: AppManagerClient): String? {
    val jobId = client.cancel(packageName) { promise.resolve(it) }
    if (jobId == null) {
      promise.reject(LibraryException("Failed to cancel download"))
    }
    return jobId
  }
}
