package app.support

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.facebook.react.bridge.ReactContext
import horizonos.app.ActivityExt

/**
 * Client of one of the VR shell's private IPC services. On the first command it binds the service
 * of the shell's package that answers its descriptor; the commands submitted meanwhile wait and
 * then run in order on the main thread, where [service] holds the service's interface.
 */
abstract class IpcClientBase(val context: Context) {
  abstract val descriptor: String

  abstract fun asInterface(binder: IBinder): Any?

  @Volatile
  var service: Any? = null
    private set

  private val handler = Handler(Looper.getMainLooper())
  private val waiting = ArrayList<Callback0>()
  private var bound = false

  private val connection =
      object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
          service = asInterface(binder)
          synchronized(this@IpcClientBase) {
            waiting.forEach { command -> handler.post { command() } }
            waiting.clear()
          }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
          service = null
        }
      }

  @Synchronized
  fun submit(command: Callback0): Boolean {
    if (service != null) {
      return handler.post { command() }
    }
    waiting.add(command)
    if (!bound) {
      bound =
          context.bindService(
              Intent(descriptor).setPackage(SHELL_PACKAGE), connection, Context.BIND_AUTO_CREATE)
      if (!bound) {
        Log.w("IpcClientBase", "No service of the VR shell for $descriptor")
      }
    }
    return bound
  }

  /**
   * The volumetric window token of the panel the client acts for: its activity's, or the current
   * activity of a React context; null when none is shown.
   */
  fun windowToken(): Any? {
    val activity = context as? Activity ?: (context as? ReactContext)?.currentActivity
    return activity?.let { ActivityExt.getVolumetricWindowToken(it) }
  }

  companion object {
    const val SHELL_PACKAGE = "com.lorletix.vrshell"
  }
}
