/*
 * A Vector3 whose x, y and z setters call the owning WatchedPose's markDirty, but only when a
 * value actually changes. The parent is held weakly. The public constructor leaves parent unset,
 * so parent must be assigned before any changing write.
 */
package com.meta.spatial.core

import java.lang.ref.WeakReference

class PoseVector3 : Vector3 {

  internal lateinit var parent: WeakReference<WatchedPose>

  internal constructor(parent: WatchedPose, value: Vector3) : this(value) {
    this.parent = WeakReference(parent)
  }

  constructor(value: Vector3) : super(value.x, value.y, value.z)

  override var x: Float
    get() = super.x
    set(value) {
      if (super.x != value) {
        super.x = value
        parent.get()?.markDirty(this)
      }
    }

  override var y: Float
    get() = super.y
    set(value) {
      if (super.y != value) {
        super.y = value
        parent.get()?.markDirty(this)
      }
    }

  override var z: Float
    get() = super.z
    set(value) {
      if (super.z != value) {
        super.z = value
        parent.get()?.markDirty(this)
      }
    }
}
