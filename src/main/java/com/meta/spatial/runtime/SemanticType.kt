/*
 * Ids follow declaration order, and Unknown takes 3, after Select, Grab and Scroll.
 */
package com.meta.spatial.runtime

/** Meaning of a pointer event for the target. */
enum class SemanticType(val id: Int) {
  Select(0),
  Grab(1),
  Scroll(2),
  Unknown(3),
}
