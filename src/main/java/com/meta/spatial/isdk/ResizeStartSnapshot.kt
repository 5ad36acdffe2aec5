/*
 * Immutable baseline captured when a resize begins: scale, meter dimensions, optional pixel
 * dimensions, outset, plane normal and the cursor's starting world point.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector4

internal data class ResizeStartSnapshot(
    val scale: Vector3,
    val panelDimensionsMeters: Vector2,
    val panelDimensionsPixels: PanelDimensionsPixels?,
    val outset: Vector4,
    val planeNormal: Vector3,
    val startCursorWorldPoint: Vector3,
)
