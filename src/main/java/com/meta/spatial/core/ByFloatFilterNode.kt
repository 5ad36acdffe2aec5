/*
 * Creates a float comparison leaf that appends its value, then its tolerance, to the builder's
 * shared float list.
 */
package com.meta.spatial.core

import app.support.StringUtils

class ByFloatFilterNode(attrId: Int, filterBuilder: FilterBuilder) :
    FilterNode(FilterNodeType.FILTER, StringUtils.createFunctionInfo(AttributePrimitive.FLOAT, attrId), filterBuilder) {
    internal fun withCondition(value: Float, contId: Int, epsilon: Float = 1e-05f) {
        val info = functionInfo!!
        info.conditionId = contId
        // Each index is read before its add, so with 3 floats already stored, valueIndex becomes 3
        // and extraParam 4.
        info.valueIndex = builder.conditionData.floatValues.size
        builder.conditionData.floatValues.add(value)
        info.extraParam = builder.conditionData.floatValues.size
        builder.conditionData.floatValues.add(epsilon)
    }
}
