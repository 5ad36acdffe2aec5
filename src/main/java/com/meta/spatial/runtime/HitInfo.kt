/*
 * Immutable record of where a hit landed in scene geometry and texture space; only the entity may
 * be null.
 */
package com.meta.spatial.runtime

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3

class HitInfo(
    val entity: Entity?,
    val sceneObjectHandle: Long,
    val nodeId: Int,
    val meshElementId: Int,
    val distance: Float,
    val point: Vector3,
    val normal: Vector3,
    val textureCoordinate: Vector2,
)
