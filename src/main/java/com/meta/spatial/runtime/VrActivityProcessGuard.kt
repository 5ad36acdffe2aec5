/*
 * Lets only one VR activity instance per process hold the guard. acquire records a snapshot and
 * identity hash and throws IllegalStateException if another instance holds it; release clears it
 * only for the holder.
 */
package com.meta.spatial.runtime

import android.app.Activity

internal object VrActivityProcessGuard {
  @Volatile private var currentContext: VrActivityProcessContext? = null
  @Volatile private var currentActivityHash: Int? = null

  @Synchronized
  fun acquire(activity: Activity) {
    // Identity, not equals, tells instances apart.
    val activityHash = System.identityHashCode(activity)
    val context =
        VrActivityProcessContext(
            pid = android.os.Process.myPid(),
            activity = activity.javaClass.name,
            taskId = activity.taskId,
            isTaskRoot = activity.isTaskRoot,
            intentFlagsHex = "0x${Integer.toString(activity.intent?.flags ?: 0, 16)}",
        )
    val existing = currentContext
    // Only the activity instance that already holds the guard may acquire it again
    if (existing != null && currentActivityHash != activityHash) {
      error("Multiple VR activities in same process. existing=${existing} current=${context}")
    }
    currentContext = context
    currentActivityHash = activityHash
  }

  @Synchronized
  fun release(activity: Activity) {
    // Releasing when nothing is held, or from another instance, is a no-op.
    if (currentContext == null) {
      return
    }
    if (currentActivityHash != System.identityHashCode(activity)) {
      return
    }
    currentContext = null
    currentActivityHash = null
  }
}
