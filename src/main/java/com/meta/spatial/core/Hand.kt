/*
 * Side values are given explicitly, so they don't depend on declaration order.
 */
package com.meta.spatial.core

/** A controller hand; side is the value passed to the runtime. */
enum class Hand(val side: Int) {
  LEFT(0),
  RIGHT(1),
}
