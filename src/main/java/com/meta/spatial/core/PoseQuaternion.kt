/*
 * A Quaternion whose w, x, y and z setters call the owning WatchedPose's markDirty, but only when
 * a value actually changes. The parent is held weakly, so no notification happens once the parent
 * is collected. The public constructor leaves parent unset, so parent must be assigned before any
 * changing write.
 */
package com.meta.spatial.core

import java.lang.ref.WeakReference

class PoseQuaternion : Quaternion {

  internal lateinit var parent: WeakReference<WatchedPose>

  internal constructor(parent: WatchedPose, value: Quaternion) : this(value) {
    this.parent = WeakReference(parent)
  }

  constructor(value: Quaternion) : super(value.w, value.x, value.y, value.z)

  override var w: Float
    get() = super.w
    set(value) {
      if (super.w != value) {
        super.w = value
        parent.get()?.markDirty(this)
      }
    }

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
