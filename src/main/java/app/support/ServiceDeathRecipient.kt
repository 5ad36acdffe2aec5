/*
 * Registered on a client's binder. When that process dies, binderDied nulls the matching messenger
 * field of the service; kinds other than 1 and 2 do nothing.
 */
package app.support

import android.os.IBinder
import com.meta.spatial.media.ActivityUIPlayerService

/**
 * Death recipient of a client's binder; the kind selects what is cleared when the client dies:
 * 1 the player messenger, 2 the UI messenger of the relay service.
 */
class ServiceDeathRecipient(private val target: Any, private val kind: Int) : IBinder.DeathRecipient {
  override fun binderDied() {
    when (kind) {
      1 -> (target as ActivityUIPlayerService).playerMessenger = null
      2 -> (target as ActivityUIPlayerService).uiMessenger = null
    }
  }
}
