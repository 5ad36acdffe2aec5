/*
 * Subclasses supply the action string to bind and turn the binder into their interface. submit
 * posts a command to the main thread at once when connected; otherwise it queues the command and,
 * if not yet bound, binds that action in the shell package and starts watching the owning activity
 * or React context. onServiceConnected sets the interface and posts the queued commands in order,
 * and the owner's destruction unbinds. The queue, the bound flag and unbinding share the instance
 * lock.
 */
package app.support

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.facebook.react.bridge.LifecycleEventListener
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
  private var watching = false

  @Synchronized
  private fun unbind() {
    // Only a bound client unbinds, so a repeated destroy callback does nothing; clearing bound
    // lets a later submit bind again.
    if (bound) {
      context.unbindService(connection)
      bound = false
      service = null
    }
  }

  private fun watchOwner() {
    // The owner listener is registered once per client, after the first successful bind.
    if (watching) return
    watching = true
    when (context) {
      is Activity ->
          context.application.registerActivityLifecycleCallbacks(
              object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, state: Bundle?) {}

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivityResumed(activity: Activity) {}

                override fun onActivityPaused(activity: Activity) {}

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {
                  // These callbacks fire for every activity in the application, so only this
                  // client's own activity unbinds and unregisters.
                  if (activity === context) {
                    unbind()
                    activity.application.unregisterActivityLifecycleCallbacks(this)
                  }
                }
              })
      is ReactContext ->
          context.addLifecycleEventListener(
              object : LifecycleEventListener {
                override fun onHostResume() {}

                override fun onHostPause() {}

                override fun onHostDestroy() {
                  unbind()
                }
              })
    }
  }

  private val connection =
      object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
          service = asInterface(binder)
          // Takes the lock submit holds, and service is already set, so a command is either queued
          // before the drain or posted directly, never left waiting.
          synchronized(this@IpcClientBase) {
            waiting.forEach { command -> handler.post { command() } }
            waiting.clear()
          }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
          // bound stays true, so later commands queue until the system reconnects the binding and
          // onServiceConnected drains them again.
          service = null
        }
      }

  @Synchronized
  fun submit(command: Callback0): Boolean {
    if (service != null) {
      // Returns whether the main looper's queue accepted the post.
      return handler.post { command() }
    }
    waiting.add(command)
    // Only the first command binds; commands submitted while the connection is pending just join
    // the queue.
    if (!bound) {
      bound =
          context.bindService(
              Intent(descriptor).setPackage(SHELL_PACKAGE), connection, Context.BIND_AUTO_CREATE)
      // After a failed bind the command stays queued, and the next submit tries to bind again.
      if (!bound) {
        Log.w("IpcClientBase", "No service of the VR shell for $descriptor")
      } else {
        watchOwner()
      }
    }
    return bound
  }

  /**
   * The volumetric window token of the panel the client acts for: its activity's, or the current
   * activity of a React context; null when none is shown.
   */
  fun windowToken(): Any? {
    // An Activity context is used as it is; a ReactContext gives its current activity, which may
    // be null.
    val activity = context as? Activity ?: (context as? ReactContext)?.currentActivity
    return activity?.let { ActivityExt.getVolumetricWindowToken(it) }
  }

  companion object {
    const val SHELL_PACKAGE = "com.lorletix.vrshell"
  }
}
