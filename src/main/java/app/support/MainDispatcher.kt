/*
 * Runs app-manager client calls on the main thread, first suspending until the client reports a
 * connection. run switches to the main dispatcher, waits in awaitConnected, then hands the shared
 * client to the action and returns its result. runAsync launches the same work in the global scope
 * and drops the result.
 */
package app.support

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.meta.libraries.appmanager.aidl.IAppManagerListenerOneway
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/** Runs library calls on the app manager client, on the main thread, once it is connected. */
object MainDispatcher {
  @JvmField val handler = Handler(Looper.getMainLooper())

  suspend fun <T> run(context: Context, action: (AppManagerClient) -> T): T =
      withContext(Dispatchers.Main) {
        awaitConnected(context)
        action(AppManagerClient.INSTANCE)
      }

  fun runAsync(context: Context, action: (AppManagerClient) -> Any?) {
    // The action's result is discarded, and the launched coroutine is not tied to any caller's
    // lifetime.
    GlobalScope.launch(Dispatchers.Main) { run(context, action) }
  }

  fun unregister(listener: IAppManagerListenerOneway) {
    AppManagerRegistry.instance.removeListener(listener)
  }

  private suspend fun awaitConnected(context: Context) {
    if (AppManagerClient.INSTANCE.connected.get()) {
      return
    }
    // Until the client is connected, a one-shot activation listener is handed to the connect
    // runnable; onActivated removes its own entry by hash, then resumes the waiting call unless
    // that call was cancelled.
    suspendCancellableCoroutine { continuation ->
      val waiter =
          object : ActivationListener {
            override fun onActivated() {
              AppManagerClient.INSTANCE.listenersByHash.remove(hashCode())
              if (continuation.isActive) continuation.resume(Unit)
            }

            override fun onDeactivated() {}
          }
      AppManagerConnectRunnable(context, waiter).run()
    }
  }
}
