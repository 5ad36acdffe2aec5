/*
 * Mutable 4D vector with field-wise arithmetic that returns new plain Vector4 objects. Unlike
 * Vector3 it has no normalize and no component-wise product.
 */
package com.meta.spatial.core

import kotlin.math.sqrt

/** Four-component float vector; x, y, z and w are open so watched subclasses can observe writes. */
open class Vector4(
    open var x: Float = 0f,
    open var y: Float = 0f,
    open var z: Float = 0f,
    open var w: Float = 0f,
) {
  constructor(v: Float) : this(v, v, v, v)

  fun copy(): Vector4 = Vector4(x, y, z, w)

  operator fun plus(v: Vector4): Vector4 = Vector4(x + v.x, y + v.y, z + v.z, w + v.w)

  operator fun minus(v: Vector4): Vector4 = Vector4(x - v.x, y - v.y, z - v.z, w - v.w)

  /**
   * Scales all four components, including w.
   */
  operator fun times(s: Float): Vector4 = Vector4(x * s, y * s, z * s, w * s)

  fun dot(v: Vector4): Float = x * v.x + y * v.y + z * v.z + w * v.w

  /**
   * Includes w: (1,0,0,1) has length √2.
   */
  fun length(): Float = sqrt(dot(this))

  /**
   * Drops w without dividing by it.
   */
  fun toVector3(): Vector3 = Vector3(x, y, z)

  fun isNaN(): Boolean = x.isNaN() || y.isNaN() || z.isNaN() || w.isNaN()

  /**
   * Field equality across subclasses; a NaN field is equal only to the same instance.
   */
  override fun equals(other: Any?): Boolean =
      this === other ||
          (other is Vector4 && x == other.x && y == other.y && z == other.z && w == other.w)

  override fun hashCode(): Int =
      ((x.hashCode() * 31 + y.hashCode()) * 31 + z.hashCode()) * 31 + w.hashCode()

  override fun toString(): String = "Vector4($x, $y, $z, $w)"
}
