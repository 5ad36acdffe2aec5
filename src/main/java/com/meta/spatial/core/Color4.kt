/*
 * Holds an RGBA color. Every channel read passes through RangeUtils.unwrap, and alpha defaults to
 * 1.
 */
package com.meta.spatial.core

import app.support.RangeUtils

public open class Color4(
    red: Float = 0.0f,
    green: Float = 0.0f,
    blue: Float = 0.0f,
    alpha: Float = 1.0f,
) {
  /**
   * The backing fields start at 0, and the init block then fills them from the constructor
   * parameters.
   */
  public open var red: Float = 0.0f
    get() = RangeUtils.unwrap(field)

  public open var green: Float = 0.0f
    get() = RangeUtils.unwrap(field)

  public open var blue: Float = 0.0f
    get() = RangeUtils.unwrap(field)

  public open var alpha: Float = 0.0f
    get() = RangeUtils.unwrap(field)

  init {
    // Assigned through the setters so that subclasses observe the initial values.
    this.alpha = alpha
    this.red = red
    this.green = green
    this.blue = blue
  }

  public fun copy(): Color4 = Color4(red, green, blue, alpha)

  override fun equals(other: Any?): Boolean =
      if (other is Color4) {
        red == other.red && green == other.green && blue == other.blue && alpha == other.alpha
      } else {
        false
      }

  /**
   * Sums the channels as read, scales the sum by 65536 and truncates it, so (0.5, 0.5, 0, 0) and
   * (1, 0, 0, 0) both hash to 65536.
   */
  override fun hashCode(): Int = ((red + green + blue + alpha) * (1 shl 16)).toInt()
}
