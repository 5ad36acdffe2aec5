package com.meta.spatial.isdk.handles

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Vector3

/**
 * Input context needed to compute transition actions.
 *
 * @property currentTime Current time
 * @property currentAlpha Current visual alpha value
 * @property currentOuterRadius Current visual outer ring radius
 * @property highlightPos Current highlight position
 * @property panelWorldTransform Panel's world transform
 * @property focusedInputSource Input source currently focused
 * @property oldFocusedInputSource Previous focused input source
 */
data class TransitionContext(
    val currentTime: Long,
    val currentAlpha: Float,
    val currentOuterRadius: Float,
    val highlightPos: Vector3?,
    val panelWorldTransform: Pose,
    val focusedInputSource: Entity?,
    val oldFocusedInputSource: Entity?,
)
