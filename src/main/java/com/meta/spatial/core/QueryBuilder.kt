/*
 * Receives a where block; each helper makes a leaf node and records it as the latest node, which
 * Query.where takes as the root. Operators on nodes push their results the same way.
 */
package com.meta.spatial.core

/** Receiver of a `Query.where { ... }` block. */
class QueryBuilder {
  /**
   * Overwritten by every node creation, whether leaf or operator.
   */
  internal var lastNode: QueryNode? = null

  /**
   * Recording every node is what makes the outermost expression the root.
   */
  internal fun push(node: QueryNode): QueryNode = node.also { lastNode = it }

  /** Entities that have all of the given components. */
  fun has(vararg componentIds: Int): QueryNode = push(QueryNode(this, QueryNode.HAS, componentIds))

  /** Entities that have all of the given components, one of which changed in this frame. */
  fun changed(vararg componentIds: Int): QueryNode =
      push(QueryNode(this, QueryNode.CHANGED, componentIds))

  /** Entities whose component changed or was removed after the given data model version. */
  fun changedSince(componentId: Int, version: ULong): QueryNode =
      push(QueryNode(this, QueryNode.CHANGED_SINCE, intArrayOf(componentId), version = version.toLong()))
}
