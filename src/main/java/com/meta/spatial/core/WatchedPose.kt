/*
 * A Pose whose translation and rotation are wrapped in PoseVector3 and PoseQuaternion children
 * that point back to it. Replacing t or q with an unequal value wraps the new value and calls
 * AsyncUtils.markPoseDirty. A child reports an in-place change through markDirty, which marks the
 * pose only while that child is still the current t or q.
 */
package com.meta.spatial.core

import app.support.AsyncUtils
import app.support.CollectionUtils

class WatchedPose(attribute: PoseAttribute, vt: Vector3, vq: Quaternion) :
    Pose(PoseVector3(vt), PoseQuaternion(vq)) {
  val attributeRef = CollectionUtils.createWeakReference(attribute)

  /**
   * Runs after the Pose constructor has stored the wrappers, so the casts succeed. Weak parent
   * links avoid a strong cycle between the pose and its children.
   */
  init {
    (super.t as PoseVector3).parent = CollectionUtils.createWeakReference(this)
    (super.q as PoseQuaternion).parent = CollectionUtils.createWeakReference(this)
  }

  /**
   * Identity check: a PoseVector3 that was replaced by a later assignment to t no longer marks
   * this pose.
   */
  fun markDirty(potentialValue: PoseVector3) {
    if (potentialValue === this.t) {
      AsyncUtils.markPoseDirty(this)
    }
  }

  override var t: Vector3
    get() = super.t
    set(value) {
      if (super.t != value) {
        // Wraps the value in a fresh child linked to this pose, so later in-place edits to it are
        // still tracked.
        super.t = PoseVector3(this, value)
        AsyncUtils.markPoseDirty(this)
      }
    }

  fun markDirty(potentialValue: PoseQuaternion) {
    if (potentialValue === q) {
      AsyncUtils.markPoseDirty(this)
    }
  }

  override var q: Quaternion
    get() = super.q
    set(value) {
      if (super.q != value) {
        super.q = PoseQuaternion(this, value)
        AsyncUtils.markPoseDirty(this)
      }
    }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is Pose) {
      return false
    }

    return t == other.t && q == other.q
  }
}
