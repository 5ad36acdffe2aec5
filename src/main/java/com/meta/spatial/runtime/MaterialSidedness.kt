/*
 * Encodings match the ordinals: front 0, back 1, both sides 2.
 */
package com.meta.spatial.runtime

/** Faces a material renders. */
enum class MaterialSidedness(val encoding: Int) {
  FRONT_SIDED(0),
  BACK_SIDED(1),
  DOUBLE_SIDED(2),
}
