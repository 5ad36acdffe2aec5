/*
 * COMPACT is 0 and FULL is 1, matching their ordinals.
 */
package com.meta.spatial.runtime

/** Vertex layout of a custom shader material. */
enum class VertexLayout(val layout: Int) {
  COMPACT(0),
  FULL(1),
}
