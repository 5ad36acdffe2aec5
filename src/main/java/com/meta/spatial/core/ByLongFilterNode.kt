/*
 * Creates a long comparison leaf; it sets the condition id itself and leaves storing the value and
 * its index to StringUtils.addLongCondition.
 */
package com.meta.spatial.core

import app.support.StringUtils

class ByLongFilterNode(attrId: Int, filterBuilder: FilterBuilder) :
    FilterNode(FilterNodeType.FILTER, StringUtils.createFunctionInfo(AttributePrimitive.LONG, attrId), filterBuilder) {
    internal fun withCondition(value: Long, contId: Int) {
        val info = functionInfo!!
        info.conditionId = contId
        StringUtils.addLongCondition(info, this, value)
    }
}
