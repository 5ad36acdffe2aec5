/*
 * Creates an int comparison leaf that records a condition id and an index into the builder's
 * shared int list.
 */
package com.meta.spatial.core

import app.support.EntityMetadata
import app.support.StringUtils

class ByIntFilterNode(attrId: Int, filterBuilder: FilterBuilder) :
    FilterNode(FilterNodeType.FILTER, StringUtils.createFunctionInfo(AttributePrimitive.INT, attrId), filterBuilder) {
    internal fun withCondition(value: Int, contId: Int) {
        val info = functionInfo!!
        info.conditionId = contId
        // The index is the list size before the value is passed to EntityMetadata.addInt.
        info.valueIndex = builder.conditionData.intValues.size
        EntityMetadata.addInt(builder.conditionData.intValues, value)
    }
}
