package app.support

import android.graphics.PixelFormat
import com.lorletix.spatialify.core.SpatialifySurfaceHolder

/** Tells the callbacks added before the core was ready that the holder's surface exists. */
class SurfaceReadyTask(private val holder: SpatialifySurfaceHolder) : Runnable {
  override fun run() {
    val frame = holder.surfaceFrame
    for (callback in holder.surfaceCallbacks.toList()) {
      callback.surfaceCreated(holder)
      callback.surfaceChanged(holder, PixelFormat.RGBA_8888, frame.width(), frame.height())
    }
  }
}
