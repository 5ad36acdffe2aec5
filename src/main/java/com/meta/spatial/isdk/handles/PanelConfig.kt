/*
 * Immutable bundle of a panel's handle layout values: sizes, offsets, scale and color.
 */
package com.meta.spatial.isdk.handles

import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector4

internal data class PanelConfig(
    val outset: Vector4,
    val zOffset: Float,
    val color: Vector4,
    val scaleFactor: Vector2,
    val dimensions: Vector2,
    val localOffset: Vector2,
    val panelScale: Vector3,
)
