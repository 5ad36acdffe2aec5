/*
 * A Vector4 whose x, y, z and w setters call AsyncUtils.markVector4Dirty(this) whenever a
 * component actually changes. Unlike WatchedVector2 and WatchedVector3, the change is reported
 * through that helper rather than through attributeRef. So the report happens even after the
 * weakly held attribute has been collected. Writing an equal value skips the report.
 */
package com.meta.spatial.core

import app.support.AsyncUtils
import app.support.CollectionUtils

internal class WatchedVector4(attribute: Vector4Attribute, value: Vector4) :
    Vector4(value.x, value.y, value.z, value.w) {

  val attributeRef = CollectionUtils.createWeakReference(attribute)

  override var x: Float
    get() = super.x
    set(value) {
      if (super.x != value) {
        super.x = value
        AsyncUtils.markVector4Dirty(this)
      }
    }

  override var y: Float
    get() = super.y
    set(value) {
      if (super.y != value) {
        super.y = value
        AsyncUtils.markVector4Dirty(this)
      }
    }

  override var z: Float
    get() = super.z
    set(value) {
      if (super.z != value) {
        super.z = value
        AsyncUtils.markVector4Dirty(this)
      }
    }

  override var w: Float
    get() = super.w
    set(value) {
      if (super.w != value) {
        super.w = value
        AsyncUtils.markVector4Dirty(this)
      }
    }

  /**
   * Equal to any Vector4 whose four components match, watched or not.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is Vector4) {
      return false
    }
    return x == other.x && y == other.y && z == other.z && w == other.w
  }
}
