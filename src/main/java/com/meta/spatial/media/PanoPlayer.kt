/*
 * Specializes ImagePlayer for panoramas. It uses a fixed projection of 360 by 60 degrees at
 * PANORAMA_RADIUS and a canvas sized from the photo.
 */
package com.meta.spatial.media

import android.util.Size
import app.support.ProjectionType
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.core.SystemManager
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.Scene
import kotlin.math.roundToInt

/**
 * Shows panoramas: an [ImagePlayer] on a panorama screen around the viewer, with a canvas of the
 * photo's own size (at most 8192 pixels wide).
 */
internal class PanoPlayer(
    systemManager: SystemManager,
    spatialContext: SpatialContext,
    scene: Scene,
    panelFactory: (Int, (Entity) -> PanelSceneObject) -> Unit,
    onFade: (Float) -> Unit,
    start: Pose,
    logger: SpatialMediaLogger,
    renderDispatcher: (Runnable) -> Unit,
) :
    ImagePlayer(
        systemManager,
        spatialContext,
        scene,
        panelFactory,
        onFade,
        start,
        logger,
        renderDispatcher,
        Projection(ProjectionType.PANORAMA, 360f, 60f, 0f, PANORAMA_RADIUS)) {

  override fun getCanvasSize(image: Image, proj: Projection): Size {
    val size = image.mediaSize
    // An unknown size gives the largest canvas, 8192x2048.
    if (size.width <= 0 || size.height <= 0) {
      return Size(MAX_WIDTH, MAX_WIDTH / 4)
    }
    // Only scales down: 16384x4096 gives scale 0.5 and a canvas of 8192x2048, while 6000x3000
    // stays as it is. maxOf keeps a very flat photo at least one pixel high.
    val scale = minOf(1f, MAX_WIDTH.toFloat() / size.width)
    return Size((size.width * scale).roundToInt(), maxOf(1, (size.height * scale).roundToInt()))
  }

  companion object {
    const val PANORAMA_RADIUS = 25f
    const val MAX_WIDTH = 8192
  }
}
