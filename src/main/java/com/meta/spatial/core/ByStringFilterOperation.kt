/*
 * Builds string-attribute filter nodes for one attribute id within a FilterBuilder. Each
 * comparison method creates a fresh ByStringFilterNode, stamps the value and a numeric condition
 * code on it through withCondition, passes it with the builder to Preconditions2.attachNode, and
 * returns it. Codes 0 to 4 match the ones the time and vector operations pass for the same method
 * names, while codes 5 to 8 are passed only here.
 */
package com.meta.spatial.core

import app.support.Preconditions2

/**
 * Holds no state beyond the attribute id and builder, so each call yields a separate node, and
 * calling two methods attaches two nodes.
 */
class ByStringFilterOperation internal constructor(
    val attrId: Int,
    val filterBuilder: FilterBuilder,
) {
  fun isEqualToCaseInsensitive(value: String): ByStringFilterNode {
    val node = ByStringFilterNode(attrId, filterBuilder)
    // The condition is set before attaching, which is the same order every method in this class
    // follows.
    node.withCondition(value, 5)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun startsWith(value: String): ByStringFilterNode {
    val node = ByStringFilterNode(attrId, filterBuilder)
    node.withCondition(value, 7)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun endsWith(value: String): ByStringFilterNode {
    val node = ByStringFilterNode(attrId, filterBuilder)
    node.withCondition(value, 8)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun contains(value: String): ByStringFilterNode {
    val node = ByStringFilterNode(attrId, filterBuilder)
    node.withCondition(value, 6)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun isEqualTo(value: String): ByStringFilterNode {
    val node = ByStringFilterNode(attrId, filterBuilder)
    node.withCondition(value, 0)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun lessThan(value: String): ByStringFilterNode {
    val node = ByStringFilterNode(attrId, filterBuilder)
    node.withCondition(value, 2)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun greaterThan(value: String): ByStringFilterNode {
    val node = ByStringFilterNode(attrId, filterBuilder)
    node.withCondition(value, 1)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun lessThanOrEqualTo(value: String): ByStringFilterNode {
    val node = ByStringFilterNode(attrId, filterBuilder)
    node.withCondition(value, 4)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun greaterThanOrEqualTo(value: String): ByStringFilterNode {
    val node = ByStringFilterNode(attrId, filterBuilder)
    node.withCondition(value, 3)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }
}
