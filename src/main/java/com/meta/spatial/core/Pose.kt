/*
 * Represents a rigid transform as a translation t and a rotation quaternion q, which is the
 * identity by default (w=1). Points and other poses are mapped by rotating first and then
 * translating, and inverse() undoes that mapping. The axis helpers read the rotated unit axes
 * straight from q's components. Equality and hashing use only t and q. The rotation formulas treat
 * q's conjugate as its inverse, so they hold only for unit quaternions.
 */
package com.meta.spatial.core

open class Pose(
    open var t: Vector3 = Vector3(),
    open var q: Quaternion = Quaternion(1f, 0f, 0f, 0f),
) {

  /**
   * Example: q = (w=0.7071, x=0, y=0.7071, z=0), a 90° turn about Y, with t = (0,0,0) and v =
   * (1,0,0) gives ix=0.7071, iz=-0.7071, iy=iw=0, and the result is (0,0,-1).
   */
  operator fun times(v: Vector3): Vector3 {
    // Rotates v by q (q * v * q^-1), then translates the result by t.
    val ix = q.w * v.x + q.y * v.z - q.z * v.y
    val iy = q.w * v.y + q.z * v.x - q.x * v.z
    val iz = q.w * v.z + q.x * v.y - q.y * v.x
    val iw = -q.x * v.x - q.y * v.y - q.z * v.z
    return Vector3(
        ix * q.w - q.x * iw - q.z * iy + q.y * iz + t.x,
        iy * q.w - q.y * iw - q.x * iz + q.z * ix + t.y,
        iz * q.w - q.z * iw - q.y * ix + q.x * iy + t.z,
    )
  }

  /** The point [v] moved by this pose; the same as `this * v`. */
  fun transformPoint(v: Vector3): Vector3 = times(v)

  operator fun component1(): Vector3 = t

  operator fun component2(): Quaternion = q

  fun copy(): Pose = Pose(t.copy(), q.copy())

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Pose) return false

    if (this.t != other.t || this.q != other.q) return false
    return true
  }

  /**
   * Returns the rotated +Z axis; with the identity q it gives (0,0,1).
   */
  fun forward(): Vector3 {
    val xx = 2.0f * (q.x * q.z + q.w * q.y)
    val yy = 2.0f * (q.y * q.z - q.w * q.x)
    val zz = q.w * q.w + q.z * q.z - q.y * q.y - q.x * q.x
    return Vector3(xx, yy, zz)
  }

  /**
   * Uses the same two fields as equals, so equal poses hash alike.
   */
  override fun hashCode(): Int {
    var result = t.hashCode()
    result = 31 * result + q.hashCode()
    return result
  }

  /**
   * The new translation is -t rotated by Q = q.inverse(). For example, t=(1,0,0) with the identity
   * q gives (-1,0,0), and this * inverse() then returns the identity.
   */
  fun inverse(): Pose {
    val Q = q.inverse()
    val tx = -t.x
    val ty = -t.y
    val tz = -t.z
    // Rotate the negated translation by the inverted rotation.
    val ix = Q.w * tx + Q.y * tz - Q.z * ty
    val iy = Q.w * ty + Q.z * tx - Q.x * tz
    val iz = Q.w * tz + Q.x * ty - Q.y * tx
    val iw = -Q.x * tx - Q.y * ty - Q.z * tz
    return Pose(
        Vector3(
            ix * Q.w - Q.x * iw - Q.z * iy + Q.y * iz,
            iy * Q.w - Q.y * iw - Q.x * iz + Q.z * ix,
            iz * Q.w - Q.z * iw - Q.y * ix + Q.x * iy,
        ),
        Q,
    )
  }

  /**
   * Short-circuits, so the angle test runs only when the translations are within
   * distanceThreshold.
   */
  fun isApproximatelyEqual(
      other: Pose,
      distanceThreshold: Float,
      angleDegreesThreshold: Float,
  ): Boolean =
      isWithinDistance(other, distanceThreshold) &&
          isWithinAngleDegrees(other, angleDegreesThreshold)

  fun isWithinAngle(other: Pose, angleRadians: Float): Boolean =
      q.isWithinAngle(other.q, angleRadians)

  fun isWithinAngleDegrees(other: Pose, angleDegrees: Float): Boolean =
      q.isWithinAngleDegrees(other.q, angleDegrees)

  fun isWithinDistance(other: Pose, distance: Float): Boolean = t.isWithinDistance(other.t, distance)

  /**
   * Translation goes through Vector3.lerp, while rotation uses spherical interpolation from
   * Quaternion.slerp.
   */
  fun lerp(dest: Pose, ratio: Float): Pose =
      Pose(t.lerp(dest.t, ratio), q.slerp(dest.q, ratio))

  fun removePitchAndRoll(): Pose = Pose(t, q.removePitchAndRoll())

  /**
   * Returns the rotated +X axis; with the identity q it gives (1,0,0).
   */
  fun right(): Vector3 {
    val dirX = q.w * q.w + q.x * q.x - q.z * q.z - q.y * q.y
    val dirY = 2f * (q.x * q.y + q.z * q.w)
    val dirZ = 2f * (q.x * q.z - q.y * q.w)

    return Vector3(dirX, dirY, dirZ)
  }

  /**
   * Applies p first, then this, so (this * p) * v equals this * (p * v). For example, this with
   * t=(1,0,0) and no rotation, times p with t=(0,2,0), gives t=(1,2,0). The quaternion is the
   * Hamilton product q * p.q, so the order of the operands matters.
   */
  operator fun times(p: Pose): Pose {
    // Rotates p's translation by q and adds t; the rotations are combined as q * p.q.
    val x1 = q.x
    val y1 = q.y
    val z1 = q.z
    val w1 = q.w
    val x2 = t.x
    val y2 = t.y
    val z2 = t.z
    val x3 = p.q.x
    val y3 = p.q.y
    val z3 = p.q.z
    val w3 = p.q.w
    val x4 = p.t.x
    val y4 = p.t.y
    val z4 = p.t.z
    val ix = w1 * x4 + y1 * z4 - z1 * y4
    val iy = w1 * y4 + z1 * x4 - x1 * z4
    val iz = w1 * z4 + x1 * y4 - y1 * x4
    val iw = -x1 * x4 - y1 * y4 - z1 * z4
    return Pose(
        Vector3(
            ix * w1 - x1 * iw - z1 * iy + y1 * iz + x2,
            iy * w1 - y1 * iw - x1 * iz + z1 * ix + y2,
            iz * w1 - z1 * iw - y1 * ix + x1 * iy + z2,
        ),
        Quaternion(
            w1 * w3 - x1 * x3 - y1 * y3 - z1 * z3,
            w1 * x3 + x1 * w3 + y1 * z3 - z1 * y3,
            w1 * y3 - x1 * z3 + y1 * w3 + z1 * x3,
            w1 * z3 + x1 * y3 - y1 * x3 + z1 * w3,
        ),
    )
  }

  override fun toString(): String = "[${t} ${q}]"

  /**
   * Returns the rotated +Y axis; with the identity q it gives (0,1,0).
   */
  fun up(): Vector3 {
    val dirX = 2f * (q.x * q.y - q.z * q.w)
    val dirY = q.w * q.w + q.y * q.y - q.x * q.x - q.z * q.z
    val dirZ = 2f * (q.y * q.z + q.x * q.w)

    return Vector3(dirX, dirY, dirZ)
  }
}
