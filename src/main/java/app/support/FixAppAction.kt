/*
 * Starts a repair install of the package through the client and returns the client's job id.
 */
package app.support

import com.facebook.react.bridge.Promise

/** Installs an app again over itself to repair it; the promise gets the result. */
class FixAppAction(private val packageName: String, private val promise: Promise) : (AppManagerClient) -> String? {
  override fun invoke(client: AppManagerClient): String? {
    // The completion callback resolves the promise with whatever value the client passes it.
    val jobId = client.install(packageName, null, REPAIR) { promise.resolve(it) }
    // A null job id rejects the promise at once, and the null is still returned to the caller.
    if (jobId == null) {
      promise.reject(LibraryException("Failed to start repair"))
    }
    return jobId
  }

  companion object {
    const val REPAIR = 1
  }
}
