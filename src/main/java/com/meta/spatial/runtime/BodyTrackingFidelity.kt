/*
 * Index equals the ordinal: LOW is 0 and HIGH is 1.
 */
package com.meta.spatial.runtime

/** Body-tracking fidelity. */
enum class BodyTrackingFidelity(val index: Int) {
  LOW(0),
  HIGH(1),
}
