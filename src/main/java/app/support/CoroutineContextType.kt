/*
 * Each type decides how a failed coroutine is reported; DEFAULT logs the failure at error level,
 * using the context's name as the tag.
 */
package app.support

import android.util.Log

/** How a context made by CoroutineUtils handles a failed coroutine. */
enum class CoroutineContextType {
  /** The failure is logged under the context's name. */
  DEFAULT;

  fun onFailure(name: String, error: Throwable) {
    Log.e(name, "Coroutine failed", error)
  }
}
