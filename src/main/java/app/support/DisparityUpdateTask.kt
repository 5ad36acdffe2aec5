/*
 * Sets updatePending when created and clears it just before requesting a render with isListening.
 * Unlike the dilation task, it does not reprocess the frame.
 */
package app.support

import com.lorletix.spatialify.core.SpatialifySurfaceHolder

/** Renders the current frame again with the disparity just set; it is pending until it runs. */
class DisparityUpdateTask(private val holder: SpatialifySurfaceHolder) : Runnable {
  init {
    holder.updatePending = true
  }

  override fun run() {
    holder.updatePending = false
    holder.requestRender(holder.isListening)
  }
}
