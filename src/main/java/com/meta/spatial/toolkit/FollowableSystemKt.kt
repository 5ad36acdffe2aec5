@file:JvmName("FollowableSystemKt")

package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Vector3
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Clamps the vertical angle of [vector] between the given limits, keeping its length and its
 * direction around the Y axis.
 */
fun clampYAngle(vector: Vector3, minAngleDegrees: Float, maxAngleDegrees: Float): Vector3 {
  // A zero-length vector has no defined pitch, because asin(y/0) would yield NaN. The zero vector
  // is returned instead.
  val d = vector.length()
  if (d == 0f) {
    return Vector3(0f, 0f, 0f)
  }
  val pitch = asin(vector.y / d)
  // The limits are in degrees. They are converted to match asin, which gives pitch in radians
  // within -90..90 degrees.
  val minPitch = Math.toRadians(minAngleDegrees.toDouble()).toFloat()
  val maxPitch = Math.toRadians(maxAngleDegrees.toDouble()).toFloat()
  val pitchClamp = max(minPitch, min(pitch, maxPitch))
  val constidentY = sin(pitchClamp) * d
  val constidentHorizontal = cos(pitchClamp) * d
  // Yaw in the XZ plane is kept, so only the elevation changes and the length d is preserved. For
  // example, (1, 1, 0) clamped to a maximum of 30 degrees becomes about (1.22, 0.71, 0).
  val yaw = atan2(vector.z, vector.x)
  val constidentX = cos(yaw) * constidentHorizontal
  val constidentZ = sin(yaw) * constidentHorizontal
  return Vector3(constidentX, constidentY, constidentZ)
}

/**
 * Resets the offset of the [followable] entity to its current direction from the target, keeping
 * the offset distance and rotation.
 */
fun resetFollowable(followable: Entity, isActive: Boolean = true) {
  val followableComponent = followable.getComponent<Followable>()
  // Without a target that has a Transform, the offset is left unchanged and the active flag is not
  // touched.
  if (followableComponent.target != Entity.nullEntity() &&
      followableComponent.target.checkHasComponent(Transform::class)) {
    followableComponent.active = isActive
    val entityTransform = followable.getAbsoluteTransform()
    val targetTransformInvert = followableComponent.target.getAbsoluteTransform().inverse()
    val newOffsetTransform = targetTransformInvert * entityTransform

    // Current direction relative to the target, scaled to the existing offset distance and
    // clamped to the angle range.
    val finalOffsetVector = newOffsetTransform.t.normalize()
    val clampedOffsetVector =
        clampYAngle(
            finalOffsetVector * followableComponent.offset.t.length(),
            followableComponent.minAngleAttribute.value,
            followableComponent.maxAngleAttribute.value)
    // Only the offset translation is replaced, and the offset rotation is kept. setComponent
    // writes the modified copy back to the entity.
    followableComponent.offset = Pose(clampedOffsetVector, followableComponent.offset.q)
    followable.setComponent(followableComponent)
  }
  followableComponent.recycle()
}
