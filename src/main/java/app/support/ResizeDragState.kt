/*
 * Mutable resize values default to zero size, unit scale and an update time of 0.
 */
package app.support

import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3

data class ResizeDragState(
  var targetDimensions: Vector2 = Vector2(0f),
  var computedDimensions: Vector2 = Vector2(0f),
  var computedScale: Vector3 = Vector3(1f, 1f, 1f),
  var lastUpdateTimeMillis: Long = 0L,
)
