/*
 * Mutable 3D vector for positions and directions. Arithmetic returns new plain Vector3 objects and
 * leaves the receiver unchanged, so a watched subclass sees only direct field writes. The
 * companion holds the unit axes.
 */
package com.meta.spatial.core

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/** Three-component float vector; x, y and z are open so watched subclasses can observe writes. */
open class Vector3(open var x: Float = 0f, open var y: Float = 0f, open var z: Float = 0f) {
  constructor(v: Float) : this(v, v, v)

  /**
   * Always a plain Vector3, detached from any watching attribute.
   */
  fun copy(): Vector3 = Vector3(x, y, z)

  operator fun plus(v: Vector3): Vector3 = Vector3(x + v.x, y + v.y, z + v.z)

  operator fun minus(v: Vector3): Vector3 = Vector3(x - v.x, y - v.y, z - v.z)

  operator fun times(s: Float): Vector3 = Vector3(x * s, y * s, z * s)

  /**
   * Component-wise product, not dot or cross: (1,2,3) × (2,2,2) gives (2,4,6).
   */
  operator fun times(v: Vector3): Vector3 = multiply(v)

  operator fun div(s: Float): Vector3 = Vector3(x / s, y / s, z / s)

  operator fun unaryMinus(): Vector3 = Vector3(-x, -y, -z)

  /** Component-wise product. */
  fun multiply(v: Vector3): Vector3 = Vector3(x * v.x, y * v.y, z * v.z)

  fun dot(v: Vector3): Float = x * v.x + y * v.y + z * v.z

  /**
   * Right-handed: Right × Up = (1,0,0) × (0,1,0) = (0,0,1), which is Forward.
   */
  fun cross(v: Vector3): Vector3 = Vector3(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x)

  /**
   * Squared length; comparing this avoids the square root.
   */
  fun lengthSquared(): Float = dot(this)

  fun length(): Float = sqrt(lengthSquared())

  /** A zero vector stays zero. */
  fun normalize(): Vector3 {
    val len = length()
    // A zero vector returns (0,0,0) instead of NaN.
    return if (len == 0f) Vector3() else this / len
  }

  fun distanceTo(v: Vector3): Float = (this - v).length()

  /**
   * Inclusive: a point exactly at the distance counts as within it.
   */
  fun isWithinDistance(v: Vector3, distance: Float): Boolean = distanceTo(v) <= distance

  /**
   * t is not clamped; from (0,0,0) to (2,0,0), t = 0.5 gives (1,0,0) and t = 2 gives (4,0,0).
   */
  fun lerp(to: Vector3, t: Float): Vector3 = this + (to - this) * t

  fun abs(): Vector3 = Vector3(abs(x), abs(y), abs(z))

  fun max(v: Vector3): Vector3 = Vector3(max(x, v.x), max(y, v.y), max(z, v.z))

  fun min(v: Vector3): Vector3 = Vector3(min(x, v.x), min(y, v.y), min(z, v.z))

  /**
   * Raises each component to lo, then lowers it to hi; where lo is above hi, the result is hi.
   * Clamping 5 between 1 and 3 gives 3.
   */
  fun clamp(lo: Vector3, hi: Vector3): Vector3 = max(lo).min(hi)

  fun isNaN(): Boolean = x.isNaN() || y.isNaN() || z.isNaN()

  /**
   * Exact comparison, so -0f counts as zero and 1e-9f does not.
   */
  fun isZero(): Boolean = x == 0f && y == 0f && z == 0f

  /**
   * Drops z.
   */
  fun toVector2(): Vector2 = Vector2(x, y)

  fun toFloatArray(): FloatArray = floatArrayOf(x, y, z)

  /**
   * Field equality across subclasses; a NaN field is equal only to the same instance.
   */
  override fun equals(other: Any?): Boolean =
      this === other || (other is Vector3 && x == other.x && y == other.y && z == other.z)

  override fun hashCode(): Int = (x.hashCode() * 31 + y.hashCode()) * 31 + z.hashCode()

  override fun toString(): String = "Vector3($x, $y, $z)"

  companion object {
    /**
     * Shared instances with writable fields, so a write to one is seen by every user of the
     * constant.
     */
    @JvmField val Up: Vector3 = Vector3(0f, 1f, 0f)
    @JvmField val Right: Vector3 = Vector3(1f, 0f, 0f)
    @JvmField val Forward: Vector3 = Vector3(0f, 0f, 1f)
  }
}
