/*
 * Destroys the container once the stack for its shared video key is empty. Otherwise, and only
 * when logging is on, it logs that the player is still in use, with the key and the container's
 * id.
 */
package app.support

import app.support.PlayerDebugFlags
import app.support.PlayerDebugFlags as LoggingUtils

class DropViewInstanceTask(
  val container: HeroVideoContainerView,
) : Runnable {
  override fun run() {
    val existingView = container
    val registry = existingView.registry
    val key = existingView.sharedVideoKey!!
    if (registry.isStackEmpty(key)) {
      HeroVideoContainerView.destroy(existingView)
    } else if (PlayerDebugFlags.loggingEnabled) {
      val verbose = PlayerDebugFlags.verboseLogging
      val stackStr = StringBuilder("VideoPlayer is still in use - Key : ").append(key).append(" - container: [")
      CommonUtils.appendViewId(existingView, stackStr)
      LoggingUtils.log(stackStr.append(']'), verbose)
    }
  }
}
