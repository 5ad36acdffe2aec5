/*
 * As with depth test, encoding 0 turns writing on and 1 turns it off.
 */
package com.meta.spatial.runtime

/** Depth write of a material. */
enum class DepthWrite(val encoding: Int) {
  ENABLE(0),
  DISABLE(1),
}
