/*
 * Removes the current user through a service connection on whichever thread runs this Runnable,
 * then settles the JS promise.
 */
package shared

import android.os.RemoteException
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContextBaseJavaModule

/** Removes the current user from the device through the user server, then settles the promise. */
class RemoveSelfTask(val promise: Promise, val module: ReactContextBaseJavaModule) : Runnable {
  override fun run() {
    try {
      // use closes the connection when the block ends, whether removeSelf returns or throws, so a
      // RemoteException is rejected only after the connection is closed.
      module.reactApplicationContext.getService().use { connection ->
        connection.oculusUserManager.removeSelf()
        promise.resolve(null)
      }
    } catch (e: RemoteException) {
      promise.reject(e)
    }
  }
}
