/*
 * Creates a string comparison leaf that appends its value to the builder's shared string list and
 * records that entry's index with a condition id.
 */
package com.meta.spatial.core

import app.support.StringUtils

class ByStringFilterNode(attrId: Int, filterBuilder: FilterBuilder) :
    FilterNode(FilterNodeType.FILTER, StringUtils.createFunctionInfo(AttributePrimitive.STRING, attrId), filterBuilder) {
    internal fun withCondition(value: String, contId: Int) {
        val info = functionInfo!!
        info.conditionId = contId
        info.valueIndex = builder.conditionData.stringValues.size
        builder.conditionData.stringValues.add(value)
    }
}
