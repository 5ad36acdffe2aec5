package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose

/**
 * Given parent pose and child pose, return the child's pose relative to the parent pose. For an
 * entity based version, use [Entity.getRelativePose].
 */
fun getRelativePose(parent: Pose, child: Pose): Pose {
  return parent.inverse() * child
}

@JvmName("getAbsoluteTransformOf")
fun getAbsoluteTransform(entity: Entity): Pose = entity.getAbsoluteTransform()

fun Entity.getAbsoluteTransform(): Pose {
  // A null entity has the identity pose instead of a looked-up transform.
  if (this == Entity.nullEntity()) {
    return Pose()
  }
  var entity = this
  val transform = entity.getComponent<Transform>()
  // Walk up the parent chain, composing each ancestor's transform onto the result.
  while (entity.hasComponent<TransformParent>()) {
    entity = entity.getComponent<TransformParent>().entity
    if (entity == Entity.nullEntity()) {
      break
    }
    val otherTransform = entity.getComponent<Transform>().transform
    transform.transform = otherTransform * transform.transform
  }

  return transform.transform
}

/**
 * Given parent entity and child pose, return the child's pose relative to the parent entity. For an
 * entity based version, use [Entity.getRelativePose].
 */
fun Entity.getRelativePose(child: Pose): Pose {
  val otherTransform = this.getAbsoluteTransform()
  val otherInv = otherTransform.inverse()
  return otherInv * child
}

/**
 * Get the pose of [child], relative to this entity
 * @param child The entity whose pose is computed relative to this entity
 * @return Pose of [child] relative to this entity's absolute transform
 */
fun Entity.getRelativePose(child: Entity): Pose {
  return getRelativePose(this.getAbsoluteTransform(), child.getAbsoluteTransform())
}

/** Sets the entity's Transform to [pose]. */
fun Entity.setPose(pose: Pose) {
  setComponent(Transform(pose))
}

fun reparentChildInWorldCoordinates(parent: Entity, child: Entity) {
  // The child's world pose is converted into the parent's space before it is attached, so it stays
  // where it is in the world.
  child.setPose(parent.getRelativePose(child))
  child.setComponent(TransformParent(parent))
}
