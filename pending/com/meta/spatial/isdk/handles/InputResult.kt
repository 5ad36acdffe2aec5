/*
 * Groups an interaction state with an optional highlight position and an optional focused
 * input-source entity.
 */
package com.meta.spatial.isdk.handles

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Vector3

data class InputResult(
    val interactionState: HandleInteractionState,
    val highlightPos: Vector3?,
    val focusedInputSource: Entity?,
)
