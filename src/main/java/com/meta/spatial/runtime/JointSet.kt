/*
 * DEFAULT has index 0 and FULL_BODY 1, matching declaration order.
 */
package com.meta.spatial.runtime

/** Body-tracking joint set. */
enum class JointSet(val index: Int) {
  DEFAULT(0),
  FULL_BODY(1),
}
