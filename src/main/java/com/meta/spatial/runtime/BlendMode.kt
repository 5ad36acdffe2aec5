/*
 * Mode values equal the ordinals: OPAQUE is 0, TRANSLUCENT 1 and ADDITIVE 2.
 */
package com.meta.spatial.runtime

/** Blend mode of a material. */
enum class BlendMode(val mode: Int) {
  OPAQUE(0),
  TRANSLUCENT(1),
  ADDITIVE(2),
}
