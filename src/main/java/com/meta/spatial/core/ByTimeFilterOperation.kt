/*
 * Builds comparison nodes on a TIME attribute in the same way as the string operation. Each method
 * makes a new ByTimeAttributeFilterNode, sets the Long value with a condition code, attaches it
 * through Preconditions2.attachNode and returns it. Only five comparisons exist here, with no
 * contains, prefix, suffix or case-insensitive forms.
 */
package com.meta.spatial.core

import app.support.Preconditions2

class ByTimeFilterOperation internal constructor(
    val attrId: Int,
    val filterBuilder: FilterBuilder,
) {
  fun isEqualTo(value: Long): ByTimeAttributeFilterNode {
    val node = ByTimeAttributeFilterNode(attrId, filterBuilder)
    // The node carries its condition before attachNode receives it, because withCondition runs
    // first.
    node.withCondition(value, 0)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun greaterThan(value: Long): ByTimeAttributeFilterNode {
    val node = ByTimeAttributeFilterNode(attrId, filterBuilder)
    node.withCondition(value, 1)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun lessThan(value: Long): ByTimeAttributeFilterNode {
    val node = ByTimeAttributeFilterNode(attrId, filterBuilder)
    node.withCondition(value, 2)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun lessThanOrEqualTo(value: Long): ByTimeAttributeFilterNode {
    val node = ByTimeAttributeFilterNode(attrId, filterBuilder)
    node.withCondition(value, 4)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun greaterThanOrEqualTo(value: Long): ByTimeAttributeFilterNode {
    val node = ByTimeAttributeFilterNode(attrId, filterBuilder)
    node.withCondition(value, 3)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }
}
