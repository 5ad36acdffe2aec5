/*
 * A Vector2 whose x and y setters call markDirty(this) on the owning Vector2Attribute, but only
 * when the value changes. The attribute is held weakly; once it has been collected, changes are
 * stored with no notification.
 */
package com.meta.spatial.core

import app.support.CollectionUtils

internal class WatchedVector2(attribute: Vector2Attribute, value: Vector2) :
    Vector2(value.x, value.y) {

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

  /**
   * Equal to any Vector2 with the same x and y, whether watched or not.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is Vector2) {
      return false
    }
    return x == other.x && y == other.y
  }
}
