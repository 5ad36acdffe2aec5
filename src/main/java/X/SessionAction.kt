/*
 * Maps an action number to one call on a new IPC manager for the session; numbers other than 1, 2
 * and 3 do nothing.
 */
package X

import com.facebook.react.panelapp.EmbeddedPlaybackControlsModule
import com.lorletix.vrshell.privateipc.EmbeddedPlaybackIPCManager
import kotlin.coroutines.Continuation

/** One action on the shell's embedded playback session: 1 close, 2 expand, 3 minimize. */
class SessionAction(
    private val module: EmbeddedPlaybackControlsModule,
    private val sessionId: String,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val action: Int,
) {
  suspend fun run() {
    // A new manager is created on every run, from the module's React application context at that
    // moment.
    val manager = EmbeddedPlaybackIPCManager(module.reactApplicationContext)
    when (action) {
      1 -> manager.close(sessionId)
      2 -> manager.expand(sessionId)
      3 -> manager.minimize(sessionId)
    }
  }
}
