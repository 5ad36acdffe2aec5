package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.Vector3
import kotlin.math.min
import kotlin.math.pow

/**
 * A system that makes entities follow another entity. The vertical angle of the follow offset is
 * kept between min and max values (angle range). There is a [Followable] component on entities
 * that should follow another, and the target needs a [Transform].
 *
 * @see [Followable]
 */
class FollowableSystem : SystemBase() {

  private var lastUpdateTime = System.currentTimeMillis()

  override fun execute() {
    val currentTime = System.currentTimeMillis()
    // Elapsed seconds since the last frame, capped at 0.1 so a long stall (e.g. 2000 ms gives 2.0)
    // moves the follower at most six frames' worth of smoothing.
    val dt = min((currentTime - lastUpdateTime).toFloat() / 1000f, 0.1f) // clamp to 10fps
    val query = Query.where { has(Followable.id) }
    for (followerEntity in query.eval()) {
      val followable = followerEntity.getComponent<Followable>()
      // Followers that are inactive or have no target are skipped, but their component is still
      // recycled below.
      if (followable.activeAttribute.value && followable.target != Entity.nullEntity()) {
        val target = followable.target
        if (target.checkHasComponent(Transform::class)) {

          // Get current transform of follower entity
          val currentEntityTransform = followerEntity.getAbsoluteTransform()

          // Get target transform
          val targetTransform = followable.target.getAbsoluteTransform()

          // Get direction vector that points from the follower to the target
          val targetDirection = ((targetTransform.t - currentEntityTransform.t)).normalize()

          // Calculate the orientation of the follower toward the target, without considering the
          // offset and angle range.
          val directionOrientation: Quaternion =
              when (followable.type) {
                FollowableType.FACE -> Quaternion.lookRotation(targetDirection, Vector3.Up)
                FollowableType.PIVOT_Y -> Quaternion.lookRotationAroundY(targetDirection)
              }

          // The offset rotation is normalized so that a non-unit quaternion in the component does
          // not scale or skew the result.
          val offsetRotation = followable.offset.q.normalize()
          val flattenedOffsetOrientation = directionOrientation * offsetRotation

          // World-space offset from the target, with its vertical angle clamped to the range
          val transformedOffset =
              clampYAngle(
                  targetTransform.q * followable.offset.t,
                  followable.minAngleAttribute.value,
                  followable.maxAngleAttribute.value)

          // This is the ideal position for the follower to be at.
          val idealPosition = (targetTransform.t + transformedOffset)

          // Finalize the follower's new position
          // The position the follower should attempt to be moved to at the end of this frame
          val distance = currentEntityTransform.t.distanceTo(idealPosition)
          // If the follower is outside the tolerance, it aims for the nearest point on the
          // tolerance sphere around the ideal position. For example, with a distance of 2 and a
          // tolerance of 0.5, the ratio is 0.25, so it aims for the point 1.5 along the way there.
          // Inside the tolerance it stays put.
          val finalPosition =
              if (distance > followable.toleranceAttribute.value) {
                // We're outside the tolerance boundary, approach it
                val axis = idealPosition - currentEntityTransform.t
                val ratio = followable.toleranceAttribute.value / distance
                idealPosition - axis * ratio
              } else {
                // We're inside the tolerance boundary, don't move
                (currentEntityTransform.t)
              }
          val newIdealTransform = Pose(finalPosition, flattenedOffsetOrientation)

          // Lerp from the current position to the new ideal transform
          val assumedFramerate = 60f
          val followSpeed = followable.speedAttribute.value
          // The smoothing factor is frame-rate independent. Each 1/60 s closes 15% of the gap, so
          // the fraction is 1 - 0.85^(dt*60). At dt = 1/60 that is 0.15, and at dt = 1/30 it is
          // about 0.2775. The result is then scaled by the speed attribute.
          val speed =
              followSpeed *
                  (1f -
                      (1.0 - 0.15f)
                          .pow((dt / (1f / assumedFramerate)).toDouble())
                          .toFloat())
          val targetTransformStep = currentEntityTransform.lerp(newIdealTransform, speed)

          // The lerp result is in world space. If the follower has a parent, it must be converted
          // to parent-local space before setPose.
          val newTransform =
              if (followerEntity.checkHasComponent(TransformParent::class)) {
                // Express the world-space pose relative to the parent entity
                val transformParent = followerEntity.getComponent<TransformParent>()
                val followersParentEntity = transformParent.entity
                val inverseParentTransform = followersParentEntity.getAbsoluteTransform().inverse()
                val localTransform = inverseParentTransform * targetTransformStep
                transformParent.recycle()
                localTransform
              } else {
                targetTransformStep
              }
          followerEntity.setPose(newTransform)
        }
      }
      followable.recycle()
    }
    // The time is stored only after all entities are updated, so every follower in a frame uses
    // the same dt.
    lastUpdateTime = currentTime
  }
}
