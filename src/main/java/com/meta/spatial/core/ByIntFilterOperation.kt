/*
 * Offers five int comparisons on one attribute, each building a new ByIntFilterNode, storing its
 * value with a condition id, and registering it through Preconditions2.addNode.
 */
package com.meta.spatial.core

import app.support.Preconditions2

class ByIntFilterOperation(val attrId: Int, val filterBuilder: FilterBuilder) {
    /**
     * Ids follow the float operation: 0 equal, 1 greater, 2 less, 3 greater-or-equal, 4
     * less-or-equal; the condition is set before the node is registered.
     */
    fun isEqualTo(value: Int): ByIntFilterNode =
        ByIntFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 0)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun greaterThan(value: Int): ByIntFilterNode =
        ByIntFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 1)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun lessThan(value: Int): ByIntFilterNode =
        ByIntFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 2)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun greaterThanOrEqualTo(value: Int): ByIntFilterNode =
        ByIntFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 3)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun lessThanOrEqualTo(value: Int): ByIntFilterNode =
        ByIntFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 4)
            Preconditions2.addNode(filterBuilder, it)
        }
}
