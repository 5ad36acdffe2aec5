/*
 * Filter node for one component of a VECTOR2 attribute: propId selects the component, the last two
 * FilterFunctionInfo arguments are passed as -1, and withCondition hands the float and code to
 * StringUtils.setFloatCondition.
 */
package com.meta.spatial.core

import app.support.StringUtils

class ByVector2FilterNode
internal constructor(
    attrId: Int,
    propId: Int,
    filterNodeType: FilterNodeType = FilterNodeType.FILTER,
    filterBuilder: FilterBuilder,
) :
    FilterNode(
        filterNodeType = filterNodeType,
        info =
            FilterFunctionInfo(
                AttributePrimitive.VECTOR2.ordinal,
                attrId,
                propId,
                -1,
                -1,
            ),
        filterBuilder = filterBuilder,
    ) {

  internal fun withCondition(value: Float, condition: Int) {
    StringUtils.setFloatCondition(this, value, condition)
  }
}
