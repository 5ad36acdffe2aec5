/*
 * Represents a rotation as a four-component quaternion stored as w, x, y and z, and converts it to
 * and from Euler angles, axis-angle pairs, direction vectors, 3x3 rotation rows and a 4x4 matrix.
 * Most operations return a new Quaternion and leave the receiver's mutable fields alone; only the
 * secondary constructor writes the fields after the primary constructor sets the identity. The
 * direction builders assemble three basis rows and pass them to fromRotationMatrix. Interpolation
 * and angle tests use the dot product and treat q and -q as the same rotation.
 */
package com.meta.spatial.core

import app.support.BinderUtils
import app.support.CollectionUtils
import app.support.ContextUtils
import app.support.EntityMetadata
import app.support.Preconditions2
import app.support.RangeUtils
import app.support.SharedHelpers
import app.support.StringUtils
import java.util.Random
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

open class Quaternion(
    open var w: Float = 1.0f,
    open var x: Float = 0.0f,
    open var y: Float = 0.0f,
    open var z: Float = 0.0f,
) {
    /**
     * Combines x, y, z and w in that order with the usual multiply-by-31 scheme, over the same
     * four fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + z.hashCode()
        result = 31 * result + w.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Quaternion) return false
        return x == other.x && y == other.y && z == other.z && w == other.w
    }

    /**
     * Destructuring yields x, y, z, w, which is not the w, x, y, z order of the primary
     * constructor, so `val (a, b, c, d) = q` puts w in d.
     */
    operator fun component1(): Float = x

    operator fun component2(): Float = y

    operator fun component3(): Float = z

    operator fun component4(): Float = w

    /**
     * The fields are public mutable vars, so callers that will change a quaternion should copy it
     * first to avoid changing one that is shared.
     */
    fun copy(): Quaternion = Quaternion(w, x, y, z)

    fun conjugate(): Quaternion = Quaternion(w, -x, -y, -z)

    /**
     * Divides the conjugate by the squared length, so a unit quaternion's inverse equals its
     * conjugate; an all-zero quaternion divides by zero and gives non-finite components.
     */
    fun inverse(): Quaternion {
        val norm = x * x + y * y + z * z + w * w
        return Quaternion(w / norm, -x / norm, -y / norm, -z / norm)
    }

    operator fun times(q: Quaternion): Quaternion = Preconditions2.multiplyQuaternion(this, q)

    operator fun times(v: Vector3): Vector3 = Preconditions2.multiplyVector(this, v)

    /**
     * Returns the squared length with no square root, for example 4 for (2, 0, 0, 0).
     */
    fun norm(): Float = w * w + x * x + y * y + z * z

    /**
     * Scales by 1 / sqrt(norm()): (2, 0, 0, 0) has norm 4, so n is 0.5 and the result is (1, 0, 0,
     * 0); a zero quaternion gives non-finite components.
     */
    fun normalize(): Quaternion {
        val n = 1.0f / sqrt(norm())
        return Quaternion(w * n, x * n, y * n, z * n)
    }

    /**
     * For unit quaternions this is the cosine of half the angle between them, which isWithinAngle
     * and slerp depend on.
     */
    fun dot(other: Quaternion): Float = w * other.w + x * other.x + y * other.y + z * other.z

    /**
     * Negating every component gives the same rotation for a unit quaternion, which slerp uses to
     * pick the shorter path.
     */
    operator fun unaryMinus(): Quaternion = Quaternion(-w, -x, -y, -z)

    /**
     * Keeps only w and y and zeroes x and z, dividing both kept values by the result of
     * EntityMetadata.magnitudeWith, which receives y and the square of w.
     */
    fun removePitchAndRoll(): Quaternion {
        val wc = Math.pow(w.toDouble(), 2.0).toFloat()
        val yc = y
        val mag = EntityMetadata.magnitudeWith(yc, wc)
        return Quaternion(w / mag, 0f, yc / mag, 0f)
    }

    /**
     * Returns degrees packed as (roll, pitch, yaw) into the vector's x, y and z.
     */
    fun toEuler(): Vector3 {
        val x = x.toDouble()
        val y = y.toDouble()
        val z = z.toDouble()
        val w = w.toDouble()

        val rollRad = atan2(2.0 * (w * x + y * z), 1.0 - 2.0 * (x * x + y * y))
        val rollDeg = Math.toDegrees(rollRad)

        val sinp = 2.0 * (w * y - x * z)
        // Works out asin(sinp) as 2 * atan2(sqrt(1 + sinp), sqrt(1 - sinp)) - PI / 2, with the max
        // calls keeping rounding just past ±1 from producing NaN; for sinp = 1 this gives 2 * (PI
        // / 2) - PI / 2, which is 90 degrees.
        val pitchRad = 2.0 * atan2(sqrt(max(1.0 + sinp, 0.0)), sqrt(max(1.0 - sinp, 0.0))) - Math.PI / 2.0
        val pitchDeg = Math.toDegrees(pitchRad)

        val yawRad = atan2(2.0 * (w * z + x * y), 1.0 - 2.0 * (y * y + z * z))
        val yawDeg = Math.toDegrees(yawRad)

        return CollectionUtils.vector3Of(rollDeg.toFloat(), pitchDeg.toFloat(), yawDeg.toFloat())
    }

    /**
     * Works on rotation angle: for unit inputs the angle between them is 2 * acos(|dot|).
     */
    fun isWithinAngle(
        other: Quaternion,
        angleRadians: Float,
    ): Boolean {
        val dot = dot(other)
        // Taking the absolute value counts q and -q as equal, and clamping to 0..1 keeps acos away
        // from NaN when rounding pushes the dot slightly above 1; identical inputs give acos(1) =
        // 0, so diffRads is 0.
        val clamped = RangeUtils.clamp(abs(dot), 0.0f, 1.0f)
        val diffRads = 2.0f * acos(clamped)
        // Passes -1, 0 or 1, from comparing diffRads with angleRadians, to
        // EntityMetadata.isNotPositive.
        return EntityMetadata.isNotPositive(if (diffRads < angleRadians) -1 else if (diffRads == angleRadians) 0 else 1)
    }

    fun isWithinAngleDegrees(
        other: Quaternion,
        angleDegrees: Float,
    ): Boolean = isWithinAngle(other, Math.toRadians(angleDegrees.toDouble()).toFloat())

    /**
     * Blends each component by ratio toward dest and then normalizes, so the result is unit length
     * even though the blended values are not.
     */
    fun nlerp(
        dest: Quaternion,
        ratio: Float,
    ): Quaternion {
        val r =
            Quaternion(
                CollectionUtils.interpolate(dest.w, w, ratio),
                CollectionUtils.interpolate(dest.x, x, ratio),
                CollectionUtils.interpolate(dest.y, y, ratio),
                z + ratio * (dest.z - z),
            )
        return r.normalize()
    }

    /**
     * Spherical interpolation: ratio 0 gives sp2 = 0 and sp1 = sinom, so the result is this; ratio
     * 1 gives dest, multiplied by sign.
     */
    fun slerp(
        dest: Quaternion,
        ratio: Float,
    ): Quaternion {
        var cosom = dot(dest)
        var sign = 1.0f
        // A negative dot means dest is on the far side, so its terms are added with sign -1 to go
        // the short way round.
        if (cosom < 0.0f) {
            cosom = -cosom
            sign = -1.0f
        }
        // Near-identical inputs make sinom close to zero, and dividing by it would blow up, so
        // normalized linear blending is used instead.
        if (cosom > 0.9999f) {
            val q = if (sign > 0.0f) this else -this
            return q.nlerp(dest, ratio)
        }
        val omega = kotlin.math.acos(cosom.toDouble())
        val sinom = sin(omega).toFloat()
        val sp1 = sin((1.0 - ratio) * omega).toFloat()
        val sp2 = sin(ratio * omega).toFloat()
        val fw = (w * sp1 + dest.w * sign * sp2) / sinom
        val fx = (x * sp1 + dest.x * sign * sp2) / sinom
        val fy = (y * sp1 + dest.y * sign * sp2) / sinom
        val fz = (z * sp1 + dest.z * sign * sp2) / sinom
        return Quaternion(fw, fx, fy, fz)
    }

    /**
     * Packs the components in w, x, y, z order, unlike the destructuring order.
     */
    fun toVector4(): Vector4 = Vector4(w, x, y, z)

    /**
     * Doubling x, y and z first means each product below already holds the factor of 2, for
     * example xx = 2x² and wz = 2wz.
     */
    fun toRotationMatrix44(): Matrix44 {
        val sx = x * 2.0f
        val sy = y * 2.0f
        val sz = z * 2.0f
        val xx = sx * x
        val xy = sx * y
        val xz = sx * z
        val yy = sy * y
        val yz = sy * z
        val zz = sz * z
        val wy = sy * w
        val wz = sz * w
        val wx = sx * w
        // The sixteen values go in groups of four: the rotation terms take the first three slots
        // of the first three groups, and the last group is (0, 0, 0, 1), with no translation. The
        // identity quaternion gives 1 on the diagonal and 0 elsewhere.
        val r =
            Matrix44(
                1.0f - (yy + zz),
                xy + wz,
                xz - wy,
                0.0f,
                xy - wz,
                1.0f - (xx + zz),
                yz + wx,
                0.0f,
                xz + wy,
                yz - wx,
                1.0f - (xx + yy),
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                1.0f,
            )
        return r
    }

    /**
     * Takes pitch, yaw and roll in degrees; delegating to this() first sets the identity, and
     * every field is then overwritten. Each angle is halved before the sine and cosine, so all
     * zeros gives cos 1 and sin 0, making w = 1 and x = 0.
     */
    constructor(
        pitch: Float,
        yaw: Float,
        roll: Float,
    ) : this() {
        val pitchRad = Math.toRadians(pitch * 0.5)
        val cosPitch = kotlin.math.cos(pitchRad).toFloat()
        val sinPitch = kotlin.math.sin(pitchRad).toFloat()
        val yawRad = Math.toRadians(yaw * 0.5)
        val cosYaw = kotlin.math.cos(yawRad).toFloat()
        val sinYaw = kotlin.math.sin(yawRad).toFloat()
        val rollRad = Math.toRadians(roll * 0.5)
        val cosRoll = kotlin.math.cos(rollRad).toFloat()
        val sinRoll = kotlin.math.sin(rollRad).toFloat()
        val cosPitchCosYaw = cosPitch * cosYaw
        val sinPitchSinYaw = sinPitch * sinYaw
        w = cosPitchCosYaw * cosRoll + sinPitchSinYaw * sinRoll
        x = sinPitch * cosYaw * cosRoll - cosPitch * sinYaw * sinRoll
        y = BinderUtils.sumOfProducts(cosPitch * sinYaw, cosRoll, sinPitch * cosYaw, sinRoll)
        z = SharedHelpers.determinant2x2(cosPitchCosYaw, sinRoll, sinPitchSinYaw, cosRoll)
    }

    override fun toString(): String {
        val sb = ContextUtils.newStringBuilder()
        sb.append(w)
        sb.append(", ")
        sb.append(x)
        sb.append(", ")
        sb.append(y)
        sb.append(", ")
        sb.append(z)
        return sb.toString()
    }

    companion object {
        fun fromEuler(pitch: Float, yaw: Float, roll: Float): Quaternion {
            return Quaternion(pitch, yaw, roll)
        }

        /**
         * Reads the vector's x, y and z as pitch, yaw and roll.
         */
        fun fromEuler(euler: Vector3): Quaternion {
            return Quaternion(euler.x, euler.y, euler.z)
        }

        /**
         * Normalizes the axis and uses the half angle: a 180 degree turn about (0, 1, 0) gives cos
         * 90° ≈ 0 and sin 90° = 1, which is about (0, 0, 1, 0).
         */
        fun fromAxisAngle(axis: Vector3, angleDegrees: Float): Quaternion {
            val n = axis.normalize()
            val halfAngleDeg = angleDegrees / 2.0
            val halfAngle = Math.toRadians(halfAngleDeg)
            val sinA = sin(halfAngle)
            val cosA = cos(halfAngle)
            val sfloat = sinA.toFloat()
            val cfloat = cosA.toFloat()
            val x = n.x * sfloat
            val y = n.y * sfloat
            val z = n.z * sfloat
            return Quaternion(cfloat, x, y, z)
        }

        /**
         * Same as fromAxisAngle except that the angle is already in radians and is halved in Float
         * before being widened to Double.
         */
        fun fromAxisAngleRadians(axis: Vector3, angleRadians: Float): Quaternion {
            val n = axis.normalize()
            val nfloat = angleRadians / 2.0f
            val halfAngle = nfloat.toDouble()
            val sinA = sin(halfAngle)
            val cosA = cos(halfAngle)
            val sfloat = sinA.toFloat()
            val cfloat = cosA.toFloat()
            val x = n.x * sfloat
            val y = n.y * sfloat
            val z = n.z * sfloat
            return Quaternion(cfloat, x, y, z)
        }

        @JvmStatic
        fun fromDirection(vector: Vector3): Quaternion {
            val globalUp = Vector3.Up
            return fromDirection(vector, globalUp)
        }

        /**
         * Splits both vectors into components for the Float overload; up defaults to Vector3.Up.
         */
        @JvmStatic
        fun fromDirection(direction: Vector3, up: Vector3 = Vector3.Up): Quaternion {
            val x = direction.x
            val y = direction.y
            val z = direction.z
            val ux = up.x
            val uy = up.y
            val uz = up.z
            return fromDirection(x, y, z, ux, uy, uz)
        }

        /**
         * Builds an orthonormal basis of right, corrected up and the normalized direction, and
         * turns those rows into a quaternion. A direction whose length3 value is below 1e-5 yields
         * the identity.
         */
        @JvmStatic
        @JvmOverloads
        fun fromDirection(
            dirX: Float, dirY: Float, dirZ: Float,
            upX: Float = 0.0f, upY: Float = 1.0f, upZ: Float = 0.0f,
        ): Quaternion {
            val len = ContextUtils.length3(dirX, dirY, dirZ).toFloat()
            if (len < 1e-5f) return Quaternion(1f, 0f, 0f, 0f)

            val nx = dirX / len
            val ny = dirY / len
            val nz = dirZ / len

            // The right axis comes from up and the normalized direction; a squared size below 1e-5
            // below means they are nearly parallel.
            var rx = SharedHelpers.determinant2x2(upY, nz, upZ, ny)
            var ry = SharedHelpers.determinant2x2(upZ, nx, upX, nz)
            var rz = SharedHelpers.determinant2x2(upX, ny, upY, nx)

            val rLen2 = rx * rx + ry * ry + rz * rz
            val rLen =
                if (rLen2 < 1e-5f) {
                    // Direction is parallel to up; fall back to the Y or X axis as up.
                    val ux2 = if (abs(ny) < 0.9f) 0f else 1f
                    // A direction such as (0, 1, 0) has |ny| = 1, which is at least 0.9, so the X
                    // axis (1, 0, 0) is taken as the new up.
                    val uy2 = if (abs(ny) < 0.9f) 1f else 0f

                    rx = SharedHelpers.determinant2x2(uy2, nz, ny, 0f)
                    ry = SharedHelpers.determinant2x2(0f, nx, ux2, nz)
                    rz = SharedHelpers.determinant2x2(ux2, ny, uy2, nx)

                    val alt = ContextUtils.length3(rx, ry, rz).toFloat()
                    // If even the fallback up gives a near-zero right axis, no basis can be
                    // formed, so the identity is returned.
                    if (alt < 1e-5f) {
                        return Quaternion(1f, 0f, 0f, 0f)
                    }
                    alt
                } else {
                    sqrt(max(1e-5f, rLen2).toDouble()).toFloat()
                }

            val rInv = 1f / rLen
            rx *= rInv
            ry *= rInv
            rz *= rInv

            // The corrected up is built from the direction and the unit right axis, so the three
            // rows passed on are mutually consistent.
            val ux1 = SharedHelpers.determinant2x2(ny, rz, nz, ry)
            val uy1 = SharedHelpers.determinant2x2(nz, rx, nx, rz)
            val uz1 = SharedHelpers.determinant2x2(nx, ry, ny, rx)

            return fromRotationMatrix(
                arrayOf(
                    floatArrayOf(rx, ry, rz),
                    floatArrayOf(ux1, uy1, uz1),
                    floatArrayOf(nx, ny, nz),
                )
            )
        }

        /**
         * A single generator shared by all calls to getRandomQuat.
         */
        private val rnd_ = Random()

        // Two points sampled in the unit disc give a uniformly distributed unit quaternion.
        @JvmStatic
        fun getRandomQuat(): Quaternion {
            val rnd = rnd_
            var x: Float
            var y: Float
            var xy: Float

            do {
                x = rnd.nextFloat() * 2.0f - 1.0f
                y = rnd.nextFloat() * 2.0f - 1.0f
                xy = x * x + y * y
            } while (xy > 1.0f)

            var z: Float
            var w: Float
            var zw: Float

            do {
                z = rnd.nextFloat() * 2.0f - 1.0f
                w = rnd.nextFloat() * 2.0f - 1.0f
                zw = z * z + w * w
            } while (zw > 1.0f)

            // This scale makes the result unit length: the squared length is xy + s²·zw = xy + (1
            // - xy) = 1.
            val s = sqrt(((1.0f - xy) / zw).toDouble()).toFloat()
            return Quaternion(w * s, x, y, s * z)
        }

        /**
         * Rows are right (lookUp crossed with forward), up and forward, each normalized, and
         * fromRotationMatrix turns them into a rotation.
         */
        fun lookRotation(forward: Vector3, lookUp: Vector3 = Vector3.Up): Quaternion {
            val matrix = Array(3) { FloatArray(3) }

            val fz = forward.normalize()
            val fx = lookUp.cross(fz).normalize()
            val fy = fz.cross(fx).normalize()

            matrix[0] = floatArrayOf(fx.x, fx.y, fx.z)
            matrix[1] = ContextUtils.toFloatArray(fy)
            matrix[2] = ContextUtils.toFloatArray(fz)

            return fromRotationMatrix(matrix)
        }

        /**
         * Drops the forward vector's y so that the result only turns about the vertical axis; the
         * up row stays fixed at Vector3.Up.
         */
        fun lookRotationAroundY(forward: Vector3): Quaternion {
            val matrix = Array<FloatArray>(3) { FloatArray(3) }

            val up = Vector3.Up
            val newForward = CollectionUtils.vector3Of(forward.x, 0.0f, forward.z).normalize()
            val right = up.cross(newForward)
            // Forcing y to zero keeps the right row horizontal before it is normalized.
            right.y = 0.0f
            val newRight = right.normalize()

            matrix[0] = floatArrayOf(newRight.x, newRight.y, newRight.z)
            matrix[1] = ContextUtils.toFloatArray(up)
            matrix[2] = ContextUtils.toFloatArray(newForward)

            return fromRotationMatrix(matrix)
        }

        /**
         * Reads matrix[row][col] for rows and columns 0 to 2, so it needs at least three rows of
         * three values. It chooses the branch whose square root has the largest argument, either
         * the trace or the largest diagonal entry, which keeps s from growing large.
         */
        fun fromRotationMatrix(matrix: Array<FloatArray>): Quaternion {
            val row0 = matrix[0]
            val m00 = row0[0]
            val m01 = row0[1]
            val m02 = row0[2]

            val row1 = matrix[1]
            val m10 = row1[0]
            val m11 = row1[1]
            val m12 = row1[2]

            val row2 = matrix[2]
            val m20 = row2[0]
            val m21 = row2[1]
            val m22 = row2[2]

            val trace = m00 + m11 + m22

            val w: Float
            val x: Float
            val y: Float
            val z: Float

            // For the identity matrix the trace is 3, so root is 2 and s is 0.25, giving w = 1 and
            // x = y = z = 0.
            if (trace > 0.0f) {
                val root = sqrt((trace + 1.0f).toDouble()).toFloat()
                val s = 0.5f / root
                w = root * 0.5f
                x = (m12 - m21) * s
                y = (m20 - m02) * s
                z = (m01 - m10) * s
            } else if (m00 >= m11 && m00 >= m22) {
                val root = sqrt((m00 + 1.0f - m11 - m22).toDouble()).toFloat()
                val s = 0.5f / root
                w = (m12 - m21) * s
                x = root * 0.5f
                y = (m01 + m10) * s
                z = (m02 + m20) * s
            } else if (m11 > m22) {
                val root = sqrt((m11 + 1.0f - m00 - m22).toDouble()).toFloat()
                val s = 0.5f / root
                w = (m20 - m02) * s
                x = (m01 + m10) * s
                y = root * 0.5f
                z = (m12 + m21) * s
            } else {
                val root = sqrt((m22 + 1.0f - m00 - m11).toDouble()).toFloat()
                val s = 0.5f / root
                w = (m01 - m10) * s
                x = (m02 + m20) * s
                y = (m12 + m21) * s
                z = root * 0.5f
            }

            return Quaternion(w, x, y, z)
        }

        /**
         * Returns the shortest rotation taking the direction of from onto that of to.
         */
        fun fromTwoVectors(from: Vector3, to: Vector3): Quaternion {
            val fromVec = from.normalize()
            val toVec = to.normalize()
            val dot = StringUtils.dot(fromVec, toVec)

            // Vectors that already point the same way need no rotation.
            if (dot > 0.999999f) return Quaternion(1.0f, 0f, 0f, 0f)
            // For opposite vectors any perpendicular axis works, and a 180 degree turn has w = 0;
            // Right is replaced by Up when from lies along Right and their cross product vanishes.
            if (dot < -0.999999f) {
                var orthogonal = Vector3.Right.cross(fromVec)
                if (orthogonal.x * orthogonal.x + orthogonal.y * orthogonal.y + orthogonal.z * orthogonal.z < 1e-6f) {
                    orthogonal = Vector3.Up.cross(fromVec)
                }
                val axis = orthogonal.normalize()
                return Quaternion(0.0f, axis.x, axis.y, axis.z)
            } else {
                val cross = fromVec.cross(toVec)
                val fromLengthSquared = fromVec.x * fromVec.x + fromVec.y * fromVec.y + fromVec.z * fromVec.z
                val toLengthSquared = toVec.x * toVec.x + toVec.y * toVec.y + toVec.z * toVec.z
                // Putting dot plus the product of the lengths in w and the cross product in x, y
                // and z, then normalizing, gives the half-angle rotation. For perpendicular unit
                // vectors dot is 0, so w starts at 1 and ends near 0.707, the cosine of 45
                // degrees.
                return Quaternion(
                    dot + sqrt((fromLengthSquared * toLengthSquared).toDouble()).toFloat(),
                    cross.x, cross.y, cross.z
                ).normalize()
            }
        }
    }
}
