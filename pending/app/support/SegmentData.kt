package app.support

import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import com.meta.spatial.runtime.SceneObject

/**
 * Holds a scene object with a computed size and offset, both zero until they are calculated.
 */
data class SegmentData(
    val sceneObject: SceneObject,
    /** The calculated size of this segment. */
    var calculatedSize: Vector2 = AndroidCompatUtil.vector2Of(0.0f),
    /** The calculated offset of this segment. */
    var calculatedOffset: Vector3 = Vector3(0f, 0f, 0f),
)
