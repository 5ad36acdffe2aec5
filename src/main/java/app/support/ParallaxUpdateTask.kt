/*
 * A Runnable that asks the surface holder to render each time it runs, always passing true.
 */
package app.support

import com.lorletix.spatialify.core.SpatialifySurfaceHolder

/** Renders the current frame for the newest head pose. */
class ParallaxUpdateTask(private val holder: SpatialifySurfaceHolder) : Runnable {
  override fun run() {
    holder.requestRender(true)
  }
}
