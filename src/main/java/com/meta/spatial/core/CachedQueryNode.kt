/*
 * Builds query expressions as an immutable tree: Has leaves hold component id arrays, and And or
 * Or nodes join two subtrees. The infix and/or functions chain them, so a and b or c nests left to
 * right.
 */
package com.meta.spatial.core

sealed class CachedQueryNode {
  data class Has(val componentIds: IntArray) : CachedQueryNode() {
    // Arrays are compared by content rather than by reference.
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Has) return false
      return componentIds.contentEquals(other.componentIds)
    }

    /**
     * The hash follows array content, matching equals, so equal leaves work as map keys.
     */
    override fun hashCode(): Int = componentIds.contentHashCode()
  }

  data class And(val left: CachedQueryNode, val right: CachedQueryNode) : CachedQueryNode()

  data class Or(val left: CachedQueryNode, val right: CachedQueryNode) : CachedQueryNode()

  infix fun and(other: CachedQueryNode): CachedQueryNode = And(this, other)

  infix fun or(other: CachedQueryNode): CachedQueryNode = Or(this, other)
}
