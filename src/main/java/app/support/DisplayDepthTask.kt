/*
 * Sets updatePending when created and clears it right before requesting a render with the holder's
 * isListening value.
 */
package app.support

import com.lorletix.spatialify.core.SpatialifySurfaceHolder

/** Renders the current frame again, as the image or as its depth map; pending until it runs. */
class DisplayDepthTask(private val holder: SpatialifySurfaceHolder) : Runnable {
  init {
    holder.updatePending = true
  }

  override fun run() {
    holder.updatePending = false
    holder.requestRender(holder.isListening)
  }
}
