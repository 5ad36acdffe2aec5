/*
 * Construction marks dilation as pending on the holder. run clears the flag, reprocesses the
 * current frame and then requests a render with the holder's isListening value.
 */
package app.support

import com.lorletix.spatialify.core.SpatialifySurfaceHolder

/**
 * Processes and renders the current frame again with the dilation ratio just set, since dilation
 * acts on the depth map; pending until it runs.
 */
class DilationUpdateTask(private val holder: SpatialifySurfaceHolder) : Runnable {
  init {
    holder.dilationPending = true
  }

  override fun run() {
    holder.dilationPending = false
    holder.processFrame()
    holder.requestRender(holder.isListening)
  }
}
