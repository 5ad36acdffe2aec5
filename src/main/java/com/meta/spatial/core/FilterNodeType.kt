/*
 * Ordinals are the codes FilterNode.encode writes, so reordering the constants changes the
 * encoding.
 */
package com.meta.spatial.core

/** Kind of a [FilterNode]: a leaf condition or a combination of two nodes. */
enum class FilterNodeType {
  FILTER,
  AND,
  OR,
}
