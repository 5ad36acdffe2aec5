/*
 * Three constants, and UNDEFINED comes first, so its ordinal is 0.
 */
package com.meta.spatial.toolkit

/** The "transform" of a glXF asset that lists nodes: unset, or the nodes' global or local one. */
enum class GLTFTransformType {
  UNDEFINED,
  GLOBAL,
  LOCAL,
}
