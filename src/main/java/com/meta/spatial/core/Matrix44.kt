/*
 * Stores a 4x4 transform column-major and supports products, point transforms and splitting into
 * pose and scale. Indexing with get(row, col) hides the layout, so multiply, transformPoint and
 * decompose are all written in row and column terms. The default array is the identity.
 */
package com.meta.spatial.core

/**
 * 4x4 float matrix stored column-major (glTF order): element (row r, column c) is m[c * 4 + r],
 * and the translation sits in m[12..14].
 */
class Matrix44(val m: FloatArray = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f)) {
  /**
   * Arguments go in storage order, so m01 is element (row 1, column 0), and m30, m31, m32 are the
   * translation.
   */
  constructor(
      m00: Float, m01: Float, m02: Float, m03: Float,
      m10: Float, m11: Float, m12: Float, m13: Float,
      m20: Float, m21: Float, m22: Float, m23: Float,
      m30: Float, m31: Float, m32: Float, m33: Float,
  ) : this(floatArrayOf(m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33))

  operator fun get(row: Int, col: Int): Float = m[col * 4 + row]

  operator fun times(o: Matrix44): Matrix44 = multiply(o)

  /**
   * Computes this × o, so o is applied to a point first; scaling o by 2 and translating this by
   * (1,0,0) maps (1,0,0) to (3,0,0).
   */
  fun multiply(o: Matrix44): Matrix44 {
    val r = FloatArray(16)
    for (c in 0 until 4) for (row in 0 until 4) {
      var s = 0f
      for (k in 0 until 4) s += this[row, k] * o[k, c]
      r[c * 4 + row] = s
    }
    return Matrix44(r)
  }

  /**
   * Treats p as a point with w = 1 and ignores the bottom row, with no perspective divide.
   */
  fun transformPoint(p: Vector3): Vector3 =
      Vector3(
          this[0, 0] * p.x + this[0, 1] * p.y + this[0, 2] * p.z + this[0, 3],
          this[1, 0] * p.x + this[1, 1] * p.y + this[1, 2] * p.z + this[1, 3],
          this[2, 0] * p.x + this[2, 1] * p.y + this[2, 2] * p.z + this[2, 3])

  /** Splits an affine matrix into its pose (translation, rotation) and per-axis scale. */
  fun decompose(): Pair<Pose, Vector3> {
    // The first three columns are the scaled basis axes.
    val cols = Array(3) { c -> Vector3(this[0, c], this[1, c], this[2, c]) }
    // Each scale is an axis length and is never negative; an x column (0,2,0) gives scale x 2.
    val scale = Vector3(cols[0].length(), cols[1].length(), cols[2].length())
    // Rotation comes from the axes divided by their lengths; a zero-length axis stays zero after
    // normalize.
    val rotation =
        Quaternion.fromRotationMatrix(Array(3) { c -> cols[c].normalize().toFloatArray() })
    return Pair(Pose(Vector3(this[0, 3], this[1, 3], this[2, 3]), rotation), scale)
  }

  /**
   * Returns a copy; m itself is the live backing array.
   */
  fun toFloatArray(): FloatArray = m.copyOf()

  override fun equals(other: Any?): Boolean = other is Matrix44 && m.contentEquals(other.m)

  override fun hashCode(): Int = m.contentHashCode()

  override fun toString(): String = "Matrix44(${m.joinToString(", ")})"

  companion object {
    /**
     * copyOf(16) pads with zeros or truncates, so 12 values leave the last row all zero.
     */
    fun fromFloatArray(values: FloatArray): Matrix44 = Matrix44(values.copyOf(16))
  }
}
