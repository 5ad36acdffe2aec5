/*
 * A top-level function that logs a warning through android.util.Log.
 */
package app.support

import android.util.Log

/** Logs a warning of the app under tag. */
fun log(tag: String, message: String) {
  Log.w(tag, message)
}
