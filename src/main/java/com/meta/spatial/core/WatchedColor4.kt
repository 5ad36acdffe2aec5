/*
 * A Color4 whose four channel setters report changes through BinderUtils.notifyChanged, starting
 * from a copy of the given color's channels. A setter stores the value and notifies only when the
 * value differs from the current one. Float comparison applies here: setting NaN notifies on every
 * call, while replacing 0.0 with -0.0 stores nothing and does not notify.
 */
package com.meta.spatial.core

import app.support.BinderUtils
import app.support.CollectionUtils

class WatchedColor4(attribute: Color4Attribute, value: Color4) :
    Color4(value.red, value.green, value.blue, value.alpha) {

  /**
   * A weak reference, so the wrapped color does not keep its attribute alive.
   */
  val attributeRef = CollectionUtils.createWeakReference(attribute)

  override var red: Float
    get() = super.red
    set(value) {
      if (super.red != value) {
        super.red = value
        BinderUtils.notifyChanged(this)
      }
    }

  override var green: Float
    get() = super.green
    set(value) {
      if (super.green != value) {
        super.green = value
        BinderUtils.notifyChanged(this)
      }
    }

  override var blue: Float
    get() = super.blue
    set(value) {
      if (super.blue != value) {
        super.blue = value
        BinderUtils.notifyChanged(this)
      }
    }

  override var alpha: Float
    get() = super.alpha
    set(value) {
      if (super.alpha != value) {
        super.alpha = value
        BinderUtils.notifyChanged(this)
      }
    }

  /**
   * Compares channels against any Color4, so a watched color equals a plain Color4 with the same
   * four values.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is Color4) {
      return false
    }

    return red == other.red && green == other.green && blue == other.blue && alpha == other.alpha
  }
}
