/*
 * Values for Grabbable.type, whose default is FACE, with ordinal 0.
 */
package com.meta.spatial.toolkit

/** How a grabbed object turns while it is moved: facing the viewer, or about the Y axis only. */
enum class GrabbableType {
  FACE,
  PIVOT_Y,
}
