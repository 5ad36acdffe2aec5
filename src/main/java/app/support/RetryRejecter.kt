/*
 * Logs a warning with the token's tag and the first callback argument, printing "null" when no
 * argument is given.
 */
package app.support

import android.util.Log
import com.facebook.react.bridge.Callback

/** Failure of a background token refresh; callers keep the cached token. */
class RetryRejecter(private val tag: String) : Callback {
  override fun invoke(vararg args: Any?) {
    Log.w("AccessTokenModule", "Refresh of the cached token '$tag' failed: ${args.firstOrNull()}")
  }
}
