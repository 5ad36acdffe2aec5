/*
 * Converts degrees to radians in double precision and narrows to Float; 180 gives about 3.1415927.
 */
package com.meta.spatial.runtime

object MathUtils {
  fun Deg2Rad(deg: Float): Float {
    return (deg * Math.PI / 180).toFloat()
  }
}
