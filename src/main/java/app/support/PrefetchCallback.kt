/*
 * When called back, whatever the arguments, the same end point is marked on two fixed
 * QuickPerformanceLogger markers. Any kind but 0 counts as device-scoped, and a null logger marks
 * nothing.
 */
package app.support

import com.facebook.quicklog.QuickPerformanceLogger
import com.facebook.react.bridge.Callback

/** Marks the end of a token prefetch: kind 0 the access token, 1 the device-scoped one. */
class PrefetchCallback(private val qpl: QuickPerformanceLogger?, private val kind: Int) : Callback {
  override fun invoke(vararg args: Any?) {
    val point =
        if (kind == 0) "prefetch_access_token_end" else "prefetch_device_scoped_access_token_end"
    qpl?.markerPoint(51707905, 0, point)
    qpl?.markerPoint(842465281, 0, point)
  }
}
