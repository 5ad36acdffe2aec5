/*
 * Mutable 2D vector. Arithmetic returns new plain Vector2 objects and never changes the receiver,
 * so a watched subclass is only notified by direct field writes. Equality compares fields, not
 * class.
 */
package com.meta.spatial.core

import kotlin.math.sqrt

/** Two-component float vector; x and y are open so watched subclasses can observe writes. */
open class Vector2(open var x: Float = 0f, open var y: Float = 0f) {
  constructor(v: Float) : this(v, v)

  /**
   * Always a plain Vector2, even when called on a watched subclass, so the copy is detached from
   * any attribute.
   */
  fun copy(): Vector2 = Vector2(x, y)

  operator fun plus(v: Vector2): Vector2 = Vector2(x + v.x, y + v.y)

  operator fun minus(v: Vector2): Vector2 = Vector2(x - v.x, y - v.y)

  operator fun times(s: Float): Vector2 = Vector2(x * s, y * s)

  /**
   * Follows float rules: dividing by 0 gives infinities, or NaN for a zero component.
   */
  operator fun div(s: Float): Vector2 = Vector2(x / s, y / s)

  fun add(v: Vector2): Vector2 = plus(v)

  fun sub(v: Vector2): Vector2 = minus(v)

  fun multiply(s: Float): Vector2 = times(s)

  /** Component-wise product. */
  fun multiply(v: Vector2): Vector2 = Vector2(x * v.x, y * v.y)

  fun dot(v: Vector2): Float = x * v.x + y * v.y

  fun length(): Float = sqrt(dot(this))

  /**
   * A zero vector returns (0, 0) instead of NaN; (3, 4) gives (0.6, 0.8).
   */
  fun normalize(): Vector2 {
    val len = length()
    return if (len == 0f) Vector2() else this / len
  }

  /**
   * Same as copy.
   */
  fun toVector2(): Vector2 = copy()

  fun isNaN(): Boolean = x.isNaN() || y.isNaN()

  /**
   * Any Vector2 subclass with equal fields is equal, so a watched value equals a plain one; a
   * field holding NaN is equal only to the same instance.
   */
  override fun equals(other: Any?): Boolean =
      this === other || (other is Vector2 && x == other.x && y == other.y)

  override fun hashCode(): Int = x.hashCode() * 31 + y.hashCode()

  override fun toString(): String = "Vector2($x, $y)"
}
