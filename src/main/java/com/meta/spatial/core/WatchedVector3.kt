/*
 * A Vector3 that tells its owning Vector3Attribute about changes. Each of x, y and z stores a new
 * value and calls markDirty(this) only if it differs from the old one. Assigning the same value
 * causes no call. The attribute is held weakly, so after it has been collected, changes still land
 * in the vector but are reported to no one.
 */
package com.meta.spatial.core

import app.support.CollectionUtils

internal class WatchedVector3(attribute: Vector3Attribute, value: Vector3) :
    Vector3(value.x, value.y, value.z) {

  private val attributeRef = CollectionUtils.createWeakReference(attribute)

  override var x: Float
    get() = super.x
    set(value) {
      if (super.x != value) {
        super.x = value
        attributeRef.get()?.markDirty(this)
      }
    }

  override var y: Float
    get() = super.y
    set(value) {
      if (super.y != value) {
        super.y = value
        attributeRef.get()?.markDirty(this)
      }
    }

  override var z: Float
    get() = super.z
    set(value) {
      if (super.z != value) {
        super.z = value
        attributeRef.get()?.markDirty(this)
      }
    }

  /**
   * Compares components only, so this vector equals a plain Vector3 with the same values.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is Vector3) {
      return false
    }
    return x == other.x && y == other.y && z == other.z
  }
}
