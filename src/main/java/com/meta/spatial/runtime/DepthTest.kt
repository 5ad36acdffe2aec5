/*
 * ENABLE encodes as 0 and DISABLE as 1, so zero means testing is on.
 */
package com.meta.spatial.runtime

/** Depth test of a material. */
enum class DepthTest(val encoding: Int) {
  ENABLE(0),
  DISABLE(1),
}
