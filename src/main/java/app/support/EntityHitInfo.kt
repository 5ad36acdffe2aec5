/*
 * Bundles a hit result with pointer state: selection, laser visibility, hand-device flag, two
 * alphas and source pose.
 */
package app.support

import com.meta.spatial.core.Pose
import com.meta.spatial.runtime.HitInfo

data class EntityHitInfo(
    val hitInfo: HitInfo,
    val isSelecting: Boolean,
    val isLaserHidden: Boolean,
    val isHandDevice: Boolean,
    val laserAlpha: Float,
    val unifiedCursorAlpha: Float,
    val sourceOrigin: Pose
)
