/*
 * Bridges SurfaceTexture frame callbacks to the holder's own thread, counting every frame as it
 * arrives.
 */
package app.support

import android.graphics.SurfaceTexture
import com.lorletix.spatialify.core.SpatialifySurfaceHolder

/**
 * Counts each frame the client draws and has it processed on the holder's thread; without head
 * pose the frame is rendered there too, with head pose the read loop renders.
 */
class SurfaceFrameAvailableListener(private val holder: SpatialifySurfaceHolder) :
    SurfaceTexture.OnFrameAvailableListener {
  override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
    // The count rises at once on the thread that delivers the callback, before the posted work
    // runs, so it can run ahead of processed frames.
    holder.updateCounter.incrementAndGet()
    holder.handler.post {
      holder.processFrame()
      // isListening is read when the posted task runs, not when the frame arrived.
      if (!holder.isListening) {
        holder.requestRender(false)
      }
    }
  }
}
