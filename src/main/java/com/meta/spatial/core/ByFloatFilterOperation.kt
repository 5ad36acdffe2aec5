/*
 * Offers five float comparisons on one attribute; each creates a fresh node, sets its condition id
 * and value, then hands the node to Preconditions2.addNode with the shared builder.
 */
package com.meta.spatial.core

import app.support.Preconditions2

class ByFloatFilterOperation(val attrId: Int, val filterBuilder: FilterBuilder) {
    /**
     * Condition ids are 0 equal, 1 greater, 2 less, 3 greater-or-equal and 4 less-or-equal, the
     * same ids the int, long and pose operations use.
     */
    fun isEqualTo(value: Float, epsilon: Float = 1e-05f): ByFloatFilterNode =
        ByFloatFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 0, epsilon)
            Preconditions2.addNode(filterBuilder, it)
        }

    /**
     * Strict comparisons take no tolerance argument and always store 1e-05f.
     */
    fun greaterThan(value: Float): ByFloatFilterNode =
        ByFloatFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 1, 1e-05f)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun lessThan(value: Float): ByFloatFilterNode =
        ByFloatFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 2, 1e-05f)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun greaterThanOrEqualTo(value: Float, epsilon: Float = 1e-05f): ByFloatFilterNode =
        ByFloatFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 3, epsilon)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun lessThanOrEqualTo(value: Float, epsilon: Float = 1e-05f): ByFloatFilterNode =
        ByFloatFilterNode(attrId, filterBuilder).also {
            it.withCondition(value, 4, epsilon)
            Preconditions2.addNode(filterBuilder, it)
        }
}
