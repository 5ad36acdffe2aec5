/*
 * Offers five long comparisons on one attribute; every method creates a new ByLongFilterNode,
 * fills its condition, and registers it via Preconditions2.addNode with the same builder.
 */
package com.meta.spatial.core

import app.support.Preconditions2

class ByLongFilterOperation(val attrId: Int, val filterBuilder: FilterBuilder) {
    /**
     * Condition ids match the int and float operations: 0 equal, 1 greater, 2 less, 3
     * greater-or-equal, 4 less-or-equal, with no tolerance stored for longs.
     */
    fun isEqualTo(value: Long): ByLongFilterNode =
        ByLongFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 0)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun greaterThan(value: Long): ByLongFilterNode =
        ByLongFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 1)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun lessThan(value: Long): ByLongFilterNode =
        ByLongFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 2)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun greaterThanOrEqualTo(value: Long): ByLongFilterNode =
        ByLongFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 3)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun lessThanOrEqualTo(value: Long): ByLongFilterNode =
        ByLongFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 4)
            Preconditions2.addNode(filterBuilder, it)
        }
}
