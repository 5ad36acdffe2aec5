/*
 * Builds each log line from a fresh copy of extras plus the event's own keys and writes it to
 * logcat at info level; errors also go to logcat at error level with their throwable.
 */
package app.support

import android.content.Context
import android.util.Log
import org.json.JSONObject

/**
 * Logs the spatial conversion events: each event carries the name of its step, its value, and the
 * extras gathered so far (referrer, sizes).
 */
class SpatialLogger(private val context: Context) {
  val extras = JSONObject()

  fun logEvent(eventName: String, step: String, key: String) {
    // This form stores the step under key and adds no event field.
    log(eventName, payload().put(key, step))
  }

  fun logEvent(eventName: String, step: String, value: Long, key: String) {
    log(eventName, payload().put("event", step).put(key, value))
  }

  fun logError(error: Throwable?, message: String) {
    Log.e(TAG, message, error)
    log("oculus_spatial_image_conversion_events", payload().put("event", "error").put("error", message))
  }

  /**
   * Copies extras through its text so per-event keys never reach the shared object; an event key
   * equal to an extra overrides it.
   */
  private fun payload() = JSONObject(extras.toString())

  private fun log(eventName: String, payload: JSONObject) {
    Log.i(TAG, "$eventName $payload")
  }

  companion object {
    const val TAG = "SpatialLogger"

    @JvmStatic
    fun logFailure(message: String, name: String, tag: String, error: Throwable) {
      Log.e(tag, message + name, error)
    }
  }
}
