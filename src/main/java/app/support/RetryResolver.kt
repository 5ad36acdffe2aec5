/*
 * Ignores its arguments and only writes a debug line under the module's log tag.
 */
package app.support

import android.util.Log
import com.facebook.react.bridge.Callback

/** Result of a background token refresh; the refreshed token is already in the cache. */
class RetryResolver : Callback {
  override fun invoke(vararg args: Any?) {
    Log.d("AccessTokenModule", "Refreshed a cached token")
  }
}
