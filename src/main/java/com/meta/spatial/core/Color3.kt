package com.meta.spatial.core

import app.support.RangeUtils

/**
 * A three-channel color datatype.
 *
 * @property red Defines the red component of the [Color3].
 * @property blue Defines the blue component of the [Color3].
 * @property green Defines the green component of the [Color3].
 */
public class Color3(
    red: Float = 0.0f,
    green: Float = 0.0f,
    blue: Float = 0.0f,
) {
  /**
   * Getters return RangeUtils.unwrap of the stored field, so equals and hashCode compare unwrapped
   * values.
   */
  public var red: Float = red
    get() = RangeUtils.unwrap(field)

  public var green: Float = green
    get() = RangeUtils.unwrap(field)

  public var blue: Float = blue
    get() = RangeUtils.unwrap(field)

  override fun equals(other: Any?): Boolean =
      if (other is Color3) red == other.red && green == other.green && blue == other.blue else false

  /**
   * The channel sum is scaled by 65536 and truncated. For example, (0.5, 0.25, 0) gives 49152.
   */
  override fun hashCode(): Int = ((red + green + blue) * (1 shl 16)).toInt()
}
