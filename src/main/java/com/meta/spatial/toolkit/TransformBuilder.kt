/*
 * Builds a Transform from a chain of translation and rotation steps. Each move or rotate call
 * creates a leaf step holding one pose and stores it in stepBuilder. Each then call replaces
 * stepBuilder with a node joining two steps, so the last call made decides what build uses. build
 * evaluates that tree recursively, composing each node's left pose with its right.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Pose
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.Vector3
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

public class TransformBuilder() {
  public fun build(): Transform {
    val transform_transform = stepBuilder!!.build()
    return Transform(transform = transform_transform)
  }

  public fun sinDegrees(angleInDegrees: Float): Float = sin(degreesToRadians(angleInDegrees))

  public fun cosDegrees(angleInDegrees: Float): Float = cos(degreesToRadians(angleInDegrees))

  public fun degreesToRadians(angleInDegrees: Float): Float =
      (angleInDegrees * PI / 180).toFloat()

  /**
   * Builds a unit quaternion about one axis from half the angle, with the scalar part first, the
   * same order build() uses for its product. For example, rotate_z(90f) gives (0.7071, 0, 0,
   * 0.7071).
   */
  public fun rotate_z(angleInDegrees: Float): Quaternion =
      Quaternion(
          cosDegrees(angleInDegrees / 2.0f),
          0.0f,
          0.0f,
          sinDegrees(angleInDegrees / 2.0f),
      )

  public fun rotate_y(angleInDegrees: Float): Quaternion =
      Quaternion(
          cosDegrees(angleInDegrees / 2.0f),
          0.0f,
          sinDegrees(angleInDegrees / 2.0f),
          0.0f,
      )

  public fun rotate_x(angleInDegrees: Float): Quaternion =
      Quaternion(
          cosDegrees(angleInDegrees / 2.0f),
          sinDegrees(angleInDegrees / 2.0f),
          0.0f,
          0.0f,
      )

  /**
   * Each of these methods overwrites stepBuilder. In move(1f).then(rotateZ(90f)), move stores leaf
   * A, then rotateZ stores leaf B, and finally then stores the node joining A and B.
   */
  public fun move(x: Float = 0.0f, y: Float = 0.0f, z: Float = 0.0f): TransformStepBuilder {
    stepBuilder = TransformStepBuilder(Pose(Vector3(x, y, z)), this, null, null)
    return stepBuilder!!
  }

  public fun rotateX(angleInDegrees: Float): TransformStepBuilder {
    stepBuilder =
        TransformStepBuilder(Pose(Vector3(), rotate_x(angleInDegrees)), this, null, null)
    return stepBuilder!!
  }

  public fun rotateY(angleInDegrees: Float): TransformStepBuilder {
    stepBuilder =
        TransformStepBuilder(Pose(Vector3(), rotate_y(angleInDegrees)), this, null, null)
    return stepBuilder!!
  }

  public fun rotateZ(angleInDegrees: Float): TransformStepBuilder {
    stepBuilder =
        TransformStepBuilder(Pose(Vector3(), rotate_z(angleInDegrees)), this, null, null)
    return stepBuilder!!
  }

  public class TransformStepBuilder(
      public var value: Pose? = null,
      public var root: TransformBuilder,
      public var left: TransformStepBuilder? = null,
      public var right: TransformStepBuilder? = null
  ) {
    /**
     * A node yields the left pose followed by the right: the translation is left.t plus right.t
     * rotated by left.q, and the rotation is left.q times right.q. For
     * rotateZ(90f).then(move(1f)), right.t (1,0,0) becomes (0,1,0), and the rotation stays 90
     * degrees about z. A step with only one child falls through to value!! and throws.
     */
    public fun build(): Pose =
        if (left != null && right != null) {
          val l = left!!.build()
          val r = right!!.build()
          val x = l.q.x
          val y = l.q.y
          val z = l.q.z
          val w = l.q.w
          val x1 = l.t.x
          val y1 = l.t.y
          val z1 = l.t.z
          val x2 = r.q.x
          val y2 = r.q.y
          val z2 = r.q.z
          val w2 = r.q.w
          val x3 = r.t.x
          val y3 = r.t.y
          val z3 = r.t.z
          // rotate the right translation by the left rotation (q * v * conj(q)), then offset it
          val px = w * x3 + y * z3 - z * y3
          val py = w * y3 + z * x3 - x * z3
          val pz = w * z3 + x * y3 - y * x3
          val pw = -x * x3 - y * y3 - z * z3
          Pose(
              Vector3(
                  px * w - pw * x - py * z + pz * y + x1,
                  py * w - pw * y - pz * x + px * z + y1,
                  pz * w - pw * z - px * y + py * x + z1,
              ),
              Quaternion(
                  w * w2 - x * x2 - y * y2 - z * z2,
                  w * x2 + x * w2 + y * z2 - z * y2,
                  w * y2 - x * z2 + y * w2 + z * x2,
                  w * z2 + x * y2 - y * x2 + z * w2,
              ))
        } else {
          value!!
        }

    /**
     * Chaining nests to the left: a.then(b).then(c) builds node(node(a,b),c), so the steps apply
     * in the order they are written.
     */
    public fun then(nextStep: TransformStepBuilder): TransformStepBuilder {
      root.stepBuilder =
          TransformStepBuilder(value = null, root = root, left = this, right = nextStep)
      return root.stepBuilder!!
    }
  }

  public var stepBuilder: TransformStepBuilder? = null
}
