/*
 * Validates a node transform at construction so that it is given either as a matrix alone or as a
 * pose plus a scale; any other combination of the three nullable fields throws
 * IllegalArgumentException.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Matrix44
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Vector3

public data class GLXFNodeTransform(
    public val pose: Pose? = null,
    public val scale: Vector3? = null,
    public val matrix: Matrix44? = null,
) {
  init {
    if (this.matrix != null) {
      if (this.pose != null || this.scale != null) {
        throw IllegalArgumentException(
            "When matrix is defined, both pose and scale must be null")
      }
    } else if (this.pose != null) {
      if (this.scale == null) {
        throw IllegalArgumentException(
            "When either pose or scale is defined, the other must be defined as well. Matrix must be null if pose and scale are defined")
      }
    } else {
      if (this.scale != null) {
        throw IllegalArgumentException(
            "When either pose or scale is defined, the other must be defined as well. Matrix must be null if pose and scale are defined")
      }
      // Reached only when matrix and pose are both null, so a transform with all defaults,
      // GLXFNodeTransform(), always throws here.
      throw IllegalArgumentException(
          "Either matrix must be defined or both pose and scale must be defined")
    }
  }
}
