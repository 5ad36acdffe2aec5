/*
 * Order values rise with declaration order, from PREPROCESS at 0 to TRANSLUCENT at 3.
 */
package com.meta.spatial.runtime

/** Render sort order of a material. */
enum class SortOrder(val order: Int) {
  PREPROCESS(0),
  OPAQUE(1),
  MASKED(2),
  TRANSLUCENT(3),
}
