package app.support

import android.util.Log
import com.meta.spatial.media.Utils.FutureUsable

/** Logs a failure passed to a FutureUsable callback. */
object UsableFailureLogger : Function2<Any?, Throwable?, Unit> {
  /**
   * The value is ignored. A null throwable means success, and nothing is logged.
   */
  override fun invoke(`object`: Any?, throwable: Throwable?) {
    if (throwable != null) {
      Log.e(FutureUsable.tag, "FutureUsable callback failed during setUsable()", throwable)
    }
  }
}
